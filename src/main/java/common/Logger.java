/*
 * Turns one status report from a freshly bound service into a single toggle for the quick-toggle
 * broadcast. Whoever creates it sets its fields, which it shares with the timeout runnable. Both
 * end in unbindAndFinish, guarded by the same finished flag.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.ixmenix.neo_vpn.QuickConnectTileService;
import com.ixmenix.neo_vpn.QuickConnectToggleReceiver;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dalrivik.ServiceCallback;
import kotlin.jvm.internal.Ref;
import state.ServiceState;

/**
 * The quick-toggle broadcast's connection callback. The first status it hears decides the toggle:
 * a started VPN is stopped, any other is started. Then the binding and the broadcast are released.
 */
public final class Logger implements ServiceCallback {
    public Context context;
    public AtomicBoolean finished;
    public BroadcastReceiver.PendingResult pendingResult;
    public Ref.ObjectRef holder;

    @Override
    public void onStatus(int status) {
        // Once finished (by an earlier status or by the timeout) nothing more is done.
        if (finished.get()) return;
        // The finally releases the binding and the pending broadcast even when toggle throws.
        try {
            QuickConnectTileService.toggle(context, status == ServiceState.Started.ordinal());
        } finally {
            QuickConnectToggleReceiver.unbindAndFinish(finished, pendingResult, holder);
        }
    }

    @Override
    public void onEvent(String message, int alert) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onStringList(List list) {
    }

    @Override
    public android.os.IBinder asBinder() {
        return null;
    }
}
