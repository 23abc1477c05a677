/*
 * Starts the VPN service from a share link sent by Flutter. The link kind is resolved from the
 * stored config type and the link, saved as the core mode, and used by
 * ServiceHelper.buildLinkConfig to build the stored config. While this call holds the latest start
 * token, an active service is sent a close broadcast, awaited and restarted. Exceptions are
 * reported as INVALID_LINK.
 */
package app.dalrivik

import android.content.Intent
import android.util.Log
import app.link.LinkUtils
import app.service.ServiceHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.delay

internal class StartWithLink(
    private val call: MethodCall,
    private val initialCallback: MethodChannel.Result,
    private val plugin: BoxVpnService,
) {
    suspend operator fun invoke() {
        val plugin = this.plugin
        val call = this.call
        val result = initialCallback
        runCatching {
            val startToken = plugin.startCounter.incrementAndGet()
            val ctx = BoxVpnService.appContext ?: return result.error(
                "no_context", "Application context not available", null
            )
            val args = call.arguments as Map<*, *>
            // A missing link or name becomes an empty string rather than an error.
            val link = args["link"] as String? ?: ""
            val parseKind = LinkUtils.resolveKind(PreferenceStore.getConfigType(), link)
            PreferenceStore.setCoreMode(parseKind)
            PreferenceStore.setConfig(
                ServiceHelper.buildLinkConfig(
                    ctx,
                    link,
                    parseKind
                )
            )
            PreferenceStore.setName(args["name"] as String? ?: "")

            // A newer start request supersedes this one.
            if (!BoxVpnService.isCurrent(plugin, startToken)) {
                Log.d("V2rayBoxPlugin", "start cancelled before service launch")
                return result.success(true)
            }
            // The close broadcast is limited to this app's package. After it, stopAndWait(6_000)
            // is awaited and delay(400) suspends a further 400 ms before the token is checked
            // again.
            if (BoxVpnService.isActive(plugin)) {
                Log.w(
                    "V2rayBoxPlugin",
                    "start requested while service is active, restarting service"
                )
                val i = Intent("com.example.v2ray_box.SERVICE_CLOSE").setPackage(ctx.packageName)
                ctx.sendBroadcast(i)
                plugin.stopAndWait(6_000)
                delay(400)
            }
            if (!BoxVpnService.isCurrent(plugin, startToken)) {
                Log.d("V2rayBoxPlugin", "start cancelled after stop/wait")
                return result.success(true)
            }
            plugin.startService()
            result.success(true)
        }.onFailure { result.error("INVALID_LINK", it.message, null) }
    }
}
