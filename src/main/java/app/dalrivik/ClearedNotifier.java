package app.dalrivik;

/**
 * Both kinds send the same {"cleared": true} map. Nothing is sent when no log sink is attached.
 */
public final class ClearedNotifier implements Runnable {
    public ClearedNotifier(BoxVpnService boxVpnService, int i) {
        this.kind = i;
        this.service = boxVpnService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                l1.g_2 logSink = this.service.logSink;
                if (logSink != null) {
                    logSink.a(v1.r_2.Q(new u1.b_2("cleared", Boolean.TRUE)));
                }
                break;
            default:
                l1.g_2 logSink2 = this.service.logSink;
                if (logSink2 != null) {
                    logSink2.a(v1.r_2.Q(new u1.b_2("cleared", Boolean.TRUE)));
                }
                break;
        }
    }

    public final int kind;
    public final BoxVpnService service;
}
