/*
 * Broadcast receiver with two roles chosen by kind. With kind 0 its owner is a BoxService, and it
 * reacts to reload, close and device-idle actions. With any other kind its owner is a
 * WebViewActivity, which it finishes on a close action.
 */
package app.service2;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import kotlinx.coroutines.BuildersKt;
import io.flutter.plugins.urllauncher.WebViewActivity;
import kotlin.jvm.internal.Intrinsics;
import state.ServiceState;
import app.dalrivik.BoxVpnService;

public final class ServiceEventReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public ServiceEventReceiver(int n, Object object) {
        this.kind = n;
        this.owner = object;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                String action = intent.getAction();
                // An intent without an action is ignored.
                if (action == null) {
                    return;
                }
                BoxService boxService = (BoxService)this.owner;
                // Each branch matches on the hash first and then checks equals, since different
                // strings can share a hash; an action that matches no known string falls through
                // to the default branch and is ignored.
                switch (action.hashCode()) {
                    case 2048849800: {
                        if (!action.equals("com.example.v2ray_box.SERVICE_RELOAD")) break;
                        // Reload order: hide the notification, report Starting, clean up, then
                        // restart on an IO coroutine, so observers see Starting before the restart
                        // work begins.
                        boxService.notification.stop();
                        boxService.status.postState(ServiceState.Starting);
                        // The two flags passed here are the reload-specific choice for cleanup;
                        // the restart itself happens in the launched coroutine, not inline.
                        boxService.cleanup(false, true);
                        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ServiceReloadCoroutine(boxService, null));
                        break;
                    }
                    case 1299376649: {
                        if (!action.equals("com.example.v2ray_box.SERVICE_CLOSE")) break;
                        boxService.stopService();
                        break;
                    }
                    case 870701415: {
                        // Idle changes are only logged, and only when the shared PowerManager has
                        // been set; otherwise the branch exits quietly.
                        if (!action.equals("android.os.action.DEVICE_IDLE_MODE_CHANGED")) break;
                        boxService.getClass();
                        PowerManager powerManager = BoxVpnService.powerManager;
                        if (powerManager == null) break;
                        if (powerManager.isDeviceIdleMode()) {
                            Log.d("V2Ray/BoxService", "Device entered idle mode");
                        } else {
                            Log.d("V2Ray/BoxService", "Device exited idle mode");
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            default: {
                // The constant goes first in equals, so a null action is simply not a match.
                if ("close action".equals(intent.getAction())) {
                    ((WebViewActivity)this.owner).finish();
                }
                return;
            }
        }
    }
}
