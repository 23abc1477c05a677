/*
 * Finds the first port at or above the requested one that can be bound, by opening and closing a
 * ServerSocket on each candidate in turn.
 */
package app.dalrivik

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.ServerSocket

internal class FindFreePort(
    private val callback: MethodChannel.Result,
    private val call: MethodCall,
) {
    suspend operator fun invoke() {
        runCatching {
            val port = (call.arguments as Number).toInt()
            // until excludes 65_535, so the candidates run up to 65_534; if 8080 is requested and
            // busy while 8081 is free, 8081 is returned.
            for (candidate_port in port until 65_535) {
                try {
                    // Binding and closing at once tells whether the port is free.
                    ServerSocket(candidate_port).use { }
                    return callback.success(candidate_port)
                } catch (e: Exception) {
                }
            }
            try {
                callback.success(-1)
            } catch (e: Exception) {
                callback.success(-1)
            }
        }.onFailure { callback.error("INVALID_ARGUMENT", it.message, null) }
    }
}
