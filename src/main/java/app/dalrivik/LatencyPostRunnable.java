/*
 * Sends one successful ping result, {"link": outbound link, "latency": value}, to the Flutter ping
 * stream; PingBatchRunnable posts it through a Handler with the normalized latency. Like
 * DelayedPostRunnable, it sends nothing if the session identified by timestamp has ended or if no
 * pingSink is attached.
 */
package app.dalrivik;

import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import android.content.Context;

public final class LatencyPostRunnable implements Runnable {
    public LatencyPostRunnable(BoxVpnService boxVpnService, long j, OutboundConfig outboundConfig, long j2) {
        this.service = boxVpnService;
        this.timestamp = j;
        this.outbound = outboundConfig;
        this.latency = j2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = BoxVpnService.appContext;
        BoxVpnService boxVpnService = this.service;
        if (boxVpnService.isPingSessionActive(this.timestamp)) {
            EventChannel.EventSink pingSink = boxVpnService.pingSink;
            if (pingSink != null) {
                pingSink.success(MapsKt.mapOf(new Pair[]{new Pair("link", this.outbound.link), new Pair("latency", Long.valueOf(this.latency))}));
            }
        }
    }

    public final BoxVpnService service;
    public final long timestamp;
    public final OutboundConfig outbound;
    public final long latency;
}
