/*
 * Starts the VPN service from a JSON config sent by Flutter. The config must decode as a JSON
 * object; it is then turned into the stored config by ServiceHelper.buildJsonConfig and saved
 * together with the name and core mode. While this call holds the latest start token, an active
 * service is closed, awaited and started again. Errors are reported as INVALID_CONFIG.
 */
package app.dalrivik

import android.content.Intent
import android.util.Log
import app.service.ServiceHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.delay

internal class StartWithJson(
    private val call: MethodCall,
    private val initialCallback: MethodChannel.Result,
    private val plugin: BoxVpnService,
) {
    suspend operator fun invoke() {
        val plugin = this.plugin
        val call = this.call
        val result = initialCallback
        runCatching {
            // Each start call takes a fresh token, and isCurrent is checked with it both before
            // and after the stop step, which may take a while.
            val startToken = plugin.startCounter.incrementAndGet()
            val ctx = BoxVpnService.appContext ?: return result.error(
                "no_context", "Application context not available", null
            )
            val args = call.arguments as Map<*, *>
            val config = args["config"] as String
            val name = (args["name"] as String?).orEmpty()
            try {
                BoxVpnService.json.decode(config) as Map<*, *>
            } catch (e: Exception) {
                return result.error("INVALID_CONFIG", "Config validation failed: ${e.message}", null)
            }
            // Preferences are written before the token checks, so a superseded request still
            // overwrites the stored config and name.
            PreferenceStore.setConfig(ServiceHelper.buildJsonConfig(ctx, config))
            PreferenceStore.setName(name)
            PreferenceStore.setCoreMode(PreferenceStore.getConfigType())

            // A newer start request supersedes this one.
            if (!BoxVpnService.isCurrent(plugin, startToken)) {
                Log.d("V2rayBoxPlugin", "start_with_json cancelled before service launch")
                // A superseded call still answers true, so Flutter cannot tell it apart from a
                // real start.
                return result.success(true)
            }
            if (BoxVpnService.isActive(plugin)) {
                Log.w("V2rayBoxPlugin", "start_with_json requested while service is active, restarting service")
                val i = Intent("com.example.v2ray_box.SERVICE_CLOSE").setPackage(ctx.packageName)
                ctx.sendBroadcast(i)
                plugin.stopAndWait(6_000)
                delay(400)
            }
            if (!BoxVpnService.isCurrent(plugin, startToken)) {
                Log.d("V2rayBoxPlugin", "start_with_json cancelled after stop/wait")
                return result.success(true)
            }
            plugin.startService()
            result.success(true)
        }.onFailure { result.error("INVALID_CONFIG", it.message, null) }
    }
}
