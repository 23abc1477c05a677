/*
 * Callback invoked with either a service state (kind 0) or a ServiceEvent (any other kind), which
 * it forwards to the current activity's UI thread through StreamPostRunnable. On kind 0 with the
 * state Started, it also launches coroutines on the IO dispatcher that refresh the status and log
 * streams. Each refresh launches only if its stream has a listener attached. It always returns
 * Unit.
 */
package app.dalrivik;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import android.app.Activity;
import android.content.Context;

import state.ServiceState;

public final class ServiceEventHandler implements Function1 {
    public ServiceEventHandler(BoxVpnService boxVpnService, int i) {
        this.kind = i;
        this.service = boxVpnService;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        BoxVpnService boxVpnService = this.service;
        switch (this.kind) {
            case 0:
                ServiceState serviceState = (ServiceState) obj;
                Activity activity = boxVpnService.activity;
                // With no activity the update is dropped, but the refresh coroutines below still
                // launch.
                if (activity != null) {
                    activity.runOnUiThread(new StreamPostRunnable(4, boxVpnService, serviceState));
                }
                ServiceState serviceState2 = ServiceState.Started;
                // The two checks are independent, so a Started state can launch zero, one or both
                // coroutines. GlobalScope means they are not tied to any component's lifetime.
                if (serviceState == serviceState2 && boxVpnService.statusSink != null) {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StatusRefreshCoroutine(boxVpnService, null));
                }
                if (serviceState == serviceState2 && boxVpnService.logSink != null) {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new LogRefreshCoroutine(boxVpnService, null));
                }
                return unit;
            default:
                ServiceEvent serviceEvent = (ServiceEvent) obj;
                // A null event is ignored.
                if (serviceEvent != null) {
                    Activity activity2 = boxVpnService.activity;
                    if (activity2 != null) {
                        activity2.runOnUiThread(new StreamPostRunnable(5, boxVpnService, serviceEvent));
                    }
                } else {
                    Context context = BoxVpnService.appContext;
                }
                return unit;
        }
    }

    public final int kind;
    public final BoxVpnService service;
}
