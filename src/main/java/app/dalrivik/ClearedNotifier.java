/*
 * Tells the Flutter log stream that a clear happened by sending the map {"cleared": true} to the
 * service's logSink. Every kind value takes the same action, and nothing is sent while logSink is
 * null.
 */
package app.dalrivik;

import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;
public final class ClearedNotifier implements Runnable {
    public ClearedNotifier(BoxVpnService boxVpnService, int i) {
        this.kind = i;
        this.service = boxVpnService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // logSink is read when run() executes, so the sink attached at that moment is the
                // one used.
                EventChannel.EventSink logSink = this.service.logSink;
                if (logSink != null) {
                    logSink.success(MapsKt.mapOf(new Pair("cleared", Boolean.TRUE)));
                }
                break;
            default:
                EventChannel.EventSink logSink2 = this.service.logSink;
                if (logSink2 != null) {
                    logSink2.success(MapsKt.mapOf(new Pair("cleared", Boolean.TRUE)));
                }
                break;
        }
    }

    public final int kind;
    public final BoxVpnService service;
}
