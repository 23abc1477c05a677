/*
 * Switches the selected outbound of a proxy group. Blank tags answer false, and engines other than
 * singbox answer true without sending any request. For singbox, a PUT goes to /proxies/<group>
 * with a JSON body naming the outbound, and the result of that request is passed back to Flutter.
 */
package app.dalrivik

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.URLEncoder

internal class UpdateProxyTag(
    private val call: MethodCall,
    private val callback: MethodChannel.Result,
    private val service: BoxVpnService,
) {
    suspend operator fun invoke() {
        runCatching {
            val args = call.arguments as Map<*, *>
            val groupTag = args["groupTag"] as? String ?: ""
            val outboundTag = args["outboundTag"] as? String ?: ""
            if (groupTag.isBlank() || outboundTag.isBlank()) {
                return callback.success(false)
            }
            if (PreferenceStore.getEngine() != "singbox") {
                return callback.success(true)
            }
            val body = BoxVpnService.json.encode(mapOf("name" to outboundTag))
            // URLEncoder encodes spaces as '+', so the group "Auto Select" becomes
            // /proxies/Auto+Select.
            return callback.success(
                BoxVpnService.request(
                    service,
                    "/proxies/${URLEncoder.encode(groupTag, Charsets.UTF_8.name())}",
                    "PUT",
                    body
                )
            )
        }.onFailure { callback.error("REQUEST_FAILED", it.message, null) }
    }
}
