package app.dalrivik;

import android.app.Activity;
import android.content.Context;

import constant.ServiceState;

/**
 * kind 0 handles ServiceState changes; any other kind handles ServiceEvent values. Both always
 * return the unit value.
 */
public final class ServiceEventHandler implements E1.l_2 {
    public ServiceEventHandler(BoxVpnService boxVpnService, int i) {
        this.kind = i;
        this.service = boxVpnService;
    }

    @Override // E1.l_2
    public final Object j(Object obj) {
        u1.g_2 unit = u1.g_2.a;
        BoxVpnService boxVpnService = this.service;
        switch (this.kind) {
            case 0:
                ServiceState serviceState = (ServiceState) obj;
                Activity activity = boxVpnService.activity;
                // UI updates are dropped when no activity is attached.
                if (activity != null) {
                    activity.runOnUiThread(new S0.b_2(4, boxVpnService, serviceState));
                }
                ServiceState serviceState2 = ServiceState.Started;
                // Status and log refresh start only on Started, and only for streams that
                // currently have a sink.
                if (serviceState == serviceState2 && boxVpnService.statusSink != null) {
                    M1.w_2.i(M1.M.d, M1.C_2.c, new StatusRefreshCoroutine(boxVpnService, null), 2);
                }
                if (serviceState == serviceState2 && boxVpnService.logSink != null) {
                    M1.w_2.i(M1.M.d, M1.C_2.c, new LogRefreshCoroutine(boxVpnService, null), 2);
                }
                return unit;
            default:
                ServiceEvent serviceEvent = (ServiceEvent) obj;
                // A null event is ignored.
                if (serviceEvent != null) {
                    Activity activity2 = boxVpnService.activity;
                    if (activity2 != null) {
                        activity2.runOnUiThread(new S0.b_2(5, boxVpnService, serviceEvent));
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
