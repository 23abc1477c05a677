/*
 * Answers a Flutter call that turns a share link into config text. The link comes from the
 * argument map, and an engine is resolved from the stored config type and the link. The text comes
 * from SingboxConfigs when the engine is "singbox" and from ServiceHelper otherwise. Any exception
 * is reported as INVALID_LINK.
 */
package app.dalrivik

import app.link.LinkUtils
import app.link.SingboxConfigs
import app.service.ServiceHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class CheckLinkConfig(
    private val callback: MethodChannel.Result,
    private val call: MethodCall,
) {
    suspend operator fun invoke() {
        runCatching {
            val ctx = BoxVpnService.appContext ?: return callback.error(
                "no_context", "Application context not available", null
            )
            val args = call.arguments as Map<*, *>
            val link = args["link"] as String
            if (link.isBlank()) {
                return callback.error("blank properties", "blank properties", null)
            }
            val rawKind = LinkUtils.resolveKind(PreferenceStore.getConfigType(), link)
            // Only the exact value "proxy" counts as proxy mode, and SingboxConfigs receives the
            // inverse flag.
            val isProxy = PreferenceStore.getProxyMode() == "proxy"
            val engine = LinkUtils.resolveKind(rawKind, link)
            val text = if (engine == "singbox") {
                SingboxConfigs.create(link, !isProxy)
            } else {
                ServiceHelper.checkLinkConfig(ctx, link, isProxy)
            }
            callback.success(text)
        }.onFailure { callback.error("INVALID_LINK", it.message, null) }
    }
}
