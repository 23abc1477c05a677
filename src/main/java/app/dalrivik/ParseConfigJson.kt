/*
 * Normalises a JSON config string by decoding it to a map and re-encoding it through configMapper;
 * input that is not a JSON object comes back unchanged.
 */
package app.dalrivik

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class ParseConfigJson(
    private val callback: MethodChannel.Result,
    private val call: MethodCall,
) {
    suspend operator fun invoke() {
        runCatching {
            // A non-string argument throws here and is reported as INVALID_CONFIG.
            val config = call.arguments as String
            try {
                val map = BoxVpnService.json.decode(config) as Map<*, *>
                return callback.success(BoxVpnService.configMapper.encode(map))
            } catch (e: Exception) {
                // Not parseable: hand the input back unchanged.
                callback.success(config)
            }
        }.onFailure { callback.error("INVALID_CONFIG", it.message, null) }
    }
}
