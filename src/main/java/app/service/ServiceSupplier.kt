/*
 * Supplies values on demand for the VPN service code, picking the work by the kind given at
 * construction and casting target to the type that kind expects. Kind 0 wraps a
 * QuickConnectTileService in a ServiceResult, kind 1 stops a ServiceCore and logs any failure, and
 * kind 2 assembles a notification builder with a stop action for a TrafficNotifier's service.
 * Every other kind fetches the ConnectivityManager from a VPNService. A target of the wrong type
 * for its kind fails with ClassCastException.
 */
package app.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import com.example.v2ray_box.bg.VPNService
import com.ixmenix.neo_vpn.QuickConnectTileService
import app.dalrivik.BoxVpnService
import app.dalrivik.PreferenceStore
import app.service2.ServiceResult
import app.service2.TrafficNotifier
import core.ServiceCore

class ServiceSupplier(@JvmField val kind: Int, @JvmField val target: Any?) : Function0<Any?> {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val service = target as QuickConnectTileService
                // The same service is passed as both of the first two ServiceResult arguments.
                return ServiceResult(service, service, true)
            }
            1 -> {
                val core = target as ServiceCore
                // Success yields Unit; on any Exception the value is the Int returned by Log.w, so
                // the caller never sees the exception.
                return try {
                    core.stop()
                    Unit
                } catch (e: Exception) {
                    Log.w("V2Ray/BoxService", "Error stopping xray core", e)
                }
            }
            2 -> {
                // Builds the foreground service notification with a stop action.
                val notifier = target as TrafficNotifier
                // Falls back to the notifier's own service when no application context has been
                // stored.
                val context: Context = BoxVpnService.appContext ?: notifier.service
                val stopText = PreferenceStore.preferences().getString("flutter.notification_stop_button_text", "Stop")!!
                // A blank or whitespace-only stored label still yields "Stop".
                val stopLabel = if (stopText.isBlank()) "Stop" else stopText
                val iconText = PreferenceStore.preferences().getString("flutter.notification_icon_name", "")!!
                val iconName = if (iconText.isBlank()) null else iconText
                // getIdentifier returns 0 when no drawable has that name, and the check below
                // treats that like a missing setting.
                var icon = if (iconName != null) {
                    context.resources.getIdentifier(iconName, "drawable", context.packageName)
                } else {
                    0
                }
                // Icons are tried in order: named drawable, then the app's icon, then the platform
                // info icon; an unknown name "ic_x" in an app that has an icon ends at the app
                // icon.
                if (icon == 0) {
                    icon = context.applicationInfo.icon
                    if (icon == 0) {
                        icon = android.R.drawable.ic_dialog_info
                    }
                }
                // The builder is filled field by field here and returned without being built into
                // a Notification.
                val builder = s.e_2()
                builder.b = ArrayList()
                builder.c = ArrayList()
                builder.d = ArrayList()
                builder.h = true
                val notification = Notification()
                builder.m = notification
                val service = notifier.service
                builder.a = service
                builder.k = "v2ray_box_service"
                notification.`when` = System.currentTimeMillis()
                notification.audioStreamType = Notification.STREAM_DEFAULT
                builder.g = Notification.PRIORITY_DEFAULT
                builder.n = ArrayList()
                builder.l = true
                builder.h = false
                // Ongoing notification.
                builder.m.flags = builder.m.flags or Notification.FLAG_ONGOING_EVENT
                builder.e = s.e_2.a("V2Ray Box")
                // Only alert once.
                builder.m.flags = builder.m.flags or Notification.FLAG_ONLY_ALERT_ONCE
                notification.icon = icon
                builder.i = "service"
                // This later assignment overrides the PRIORITY_DEFAULT set above, so low priority
                // is what takes effect.
                builder.g = Notification.PRIORITY_LOW
                // setPackage makes the broadcast explicit to this app, and FLAG_IMMUTABLE meets
                // Android's requirement that a PendingIntent declare its mutability.
                val closeIntent = PendingIntent.getBroadcast(
                    service,
                    0,
                    Intent("com.example.v2ray_box.SERVICE_CLOSE").setPackage(service.packageName),
                    PendingIntent.FLAG_IMMUTABLE
                )
                val extras = Bundle()
                val title = s.e_2.a(stopLabel)
                val dataOnlyInputs = ArrayList<s.n_2>()
                val remoteInputs = ArrayList<s.n_2>()
                // Both lists are empty, so null arrays are passed and the stop action carries no
                // inputs.
                val dataOnlyArray = if (dataOnlyInputs.isEmpty()) null else dataOnlyInputs.toTypedArray()
                val remoteInputArray = if (remoteInputs.isEmpty()) null else remoteInputs.toTypedArray()
                builder.b.add(s.d_2(null, title, closeIntent, extras, remoteInputArray, dataOnlyArray))
                return builder
            }
            else -> {
                // Reached for any kind other than 0, 1 or 2.
                val systemService = (target as VPNService).getSystemService(Context.CONNECTIVITY_SERVICE)
                return systemService as ConnectivityManager
            }
        }
    }
}
