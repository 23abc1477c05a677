/*
 * Parses a share link through ServiceHelper.parseShareLink, passing the kind resolved from the
 * stored config type and the link, and returns its result to Flutter.
 */
package app.dalrivik

import app.link.LinkUtils
import app.service.ServiceHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class ParseShareLink(
    private val callback: MethodChannel.Result,
    private val call: MethodCall,
) {
    suspend operator fun invoke() {
        runCatching {
            // Without an application context the call ends with a no_context error before the
            // arguments are read.
            val ctx = BoxVpnService.appContext ?: return callback.error(
                "no_context", "Application context not available", null
            )
            val args = call.arguments as Map<*, *>
            val link = args["link"] as String
            // Read but not passed on.
            val debug = args["debug"] as? Boolean
            val kind = LinkUtils.resolveKind(PreferenceStore.getConfigType(), link)
            callback.success(ServiceHelper.parseShareLink(ctx, link, kind))
        }.onFailure { callback.error("INVALID_LINK", it.message, null) }
    }
}
