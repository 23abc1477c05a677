package app.dalrivik;

import android.content.Context;

/**
 * Posts a latency of -1 (failed ping) for one link. The result is sent only while ping session j
 * is still active and a ping sink is attached.
 */
public final class DelayedPostRunnable implements Runnable {
    public DelayedPostRunnable(BoxVpnService boxVpnService, long j, Object obj, int i) {
        this.kind = i;
        this.service = boxVpnService;
        this.timestamp = j;
        this.payload = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.payload;
        long j = this.timestamp;
        BoxVpnService boxVpnService = this.service;
        // Kinds 0–3 expect an OutboundConfig payload. Any other kind expects the link as a String.
        // A mismatched payload throws ClassCastException in run.
        switch (this.kind) {
            case 0:
                Context context = BoxVpnService.appContext;
                // The session is checked when the runnable runs, not when it is posted, so a
                // result from a cancelled session is dropped.
                if (boxVpnService.isPingSessionActive(j)) {
                    l1.g_2 pingSink = boxVpnService.pingSink;
                    if (pingSink != null) {
                        pingSink.a(v1.r_2.R(new u1.b_2[]{new u1.b_2("link", ((OutboundConfig) obj).link), new u1.b_2("latency", -1L)}));
                    }
                }
                break;
            case 1:
                Context context2 = BoxVpnService.appContext;
                if (boxVpnService.isPingSessionActive(j)) {
                    l1.g_2 pingSink2 = boxVpnService.pingSink;
                    if (pingSink2 != null) {
                        pingSink2.a(v1.r_2.R(new u1.b_2[]{new u1.b_2("link", ((OutboundConfig) obj).link), new u1.b_2("latency", -1L)}));
                    }
                }
                break;
            case 2:
                Context context3 = BoxVpnService.appContext;
                if (boxVpnService.isPingSessionActive(j)) {
                    l1.g_2 pingSink3 = boxVpnService.pingSink;
                    if (pingSink3 != null) {
                        pingSink3.a(v1.r_2.R(new u1.b_2[]{new u1.b_2("link", ((OutboundConfig) obj).link), new u1.b_2("latency", -1L)}));
                    }
                }
                break;
            case 3:
                Context context4 = BoxVpnService.appContext;
                if (boxVpnService.isPingSessionActive(j)) {
                    l1.g_2 pingSink4 = boxVpnService.pingSink;
                    if (pingSink4 != null) {
                        pingSink4.a(v1.r_2.R(new u1.b_2[]{new u1.b_2("link", ((OutboundConfig) obj).link), new u1.b_2("latency", -1L)}));
                    }
                }
                break;
            default:
                Context context5 = BoxVpnService.appContext;
                if (boxVpnService.isPingSessionActive(j)) {
                    l1.g_2 pingSink5 = boxVpnService.pingSink;
                    if (pingSink5 != null) {
                        pingSink5.a(v1.r_2.R(new u1.b_2[]{new u1.b_2("link", (String) obj), new u1.b_2("latency", -1L)}));
                    }
                }
                break;
        }
    }

    public final int kind;
    public final Object payload;
    public final BoxVpnService service;
    public final long timestamp;
}
