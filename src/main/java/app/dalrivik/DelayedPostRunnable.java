/*
 * Posts a failed ping result, latency -1, for one link to the Flutter ping stream. It is meant to
 * run later through a Handler, as PingBatchRunnable does with kind 2 after a ping throws. The
 * timestamp ties it to one ping session: the service's isPingSessionActive check drops the result
 * once that session has ended, so failures from an earlier run do not reach the listener. kind
 * only decides how the payload is read.
 */
package app.dalrivik;

import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import android.content.Context;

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
        // Kinds 0 to 3 need payload to be an OutboundConfig and send its link; any other kind
        // needs payload to be the link String itself. A payload of the other type makes the cast
        // throw ClassCastException on the thread running this.
        switch (this.kind) {
            case 0:
                Context context = BoxVpnService.appContext;
                if (boxVpnService.isPingSessionActive(j)) {
                    EventChannel.EventSink pingSink = boxVpnService.pingSink;
                    // The session check comes first, then the null check on pingSink, which
                    // StreamListener clears when the ping stream is cancelled.
                    if (pingSink != null) {
                        // The latency is boxed as Long -1, the same marker PingBatchRunnable
                        // stores in its results map for a failed or skipped link.
                        pingSink.success(MapsKt.mapOf(new Pair[]{new Pair("link", ((OutboundConfig) obj).link), new Pair("latency", -1L)}));
                    }
                }
                break;
            case 1:
                Context context2 = BoxVpnService.appContext;
                if (boxVpnService.isPingSessionActive(j)) {
                    EventChannel.EventSink pingSink2 = boxVpnService.pingSink;
                    if (pingSink2 != null) {
                        pingSink2.success(MapsKt.mapOf(new Pair[]{new Pair("link", ((OutboundConfig) obj).link), new Pair("latency", -1L)}));
                    }
                }
                break;
            case 2:
                Context context3 = BoxVpnService.appContext;
                if (boxVpnService.isPingSessionActive(j)) {
                    EventChannel.EventSink pingSink3 = boxVpnService.pingSink;
                    if (pingSink3 != null) {
                        pingSink3.success(MapsKt.mapOf(new Pair[]{new Pair("link", ((OutboundConfig) obj).link), new Pair("latency", -1L)}));
                    }
                }
                break;
            case 3:
                Context context4 = BoxVpnService.appContext;
                if (boxVpnService.isPingSessionActive(j)) {
                    EventChannel.EventSink pingSink4 = boxVpnService.pingSink;
                    if (pingSink4 != null) {
                        pingSink4.success(MapsKt.mapOf(new Pair[]{new Pair("link", ((OutboundConfig) obj).link), new Pair("latency", -1L)}));
                    }
                }
                break;
            default:
                Context context5 = BoxVpnService.appContext;
                if (boxVpnService.isPingSessionActive(j)) {
                    EventChannel.EventSink pingSink5 = boxVpnService.pingSink;
                    if (pingSink5 != null) {
                        pingSink5.success(MapsKt.mapOf(new Pair[]{new Pair("link", (String) obj), new Pair("latency", -1L)}));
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
