/*
 * One task in a batch ping: each instance handles one outbound and shares a results map, a Handler
 * and a CountDownLatch with the rest of its batch. Results go into the map keyed by link, with -1
 * marking a failure or an ended session. The latch is counted down once per task, so a waiting
 * caller can tell when the batch is done.
 */
package app.dalrivik;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

// Measures one outbound's latency through a local SOCKS proxy, stores it and posts it to the ping stream
public final class PingBatchRunnable implements Runnable {
    public PingBatchRunnable(BoxVpnService boxVpnService, long j, ConcurrentHashMap concurrentHashMap, OutboundConfig outboundConfig, int i, Handler handler, CountDownLatch countDownLatch) {
        this.service = boxVpnService;
        this.timestamp = j;
        this.results = concurrentHashMap;
        this.outbound = outboundConfig;
        this.timeout = i;
        this.handler = handler;
        this.latch = countDownLatch;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BoxVpnService boxVpnService = this.service;
        long j = this.timestamp;
        ConcurrentHashMap concurrentHashMap = this.results;
        OutboundConfig outboundConfig = this.outbound;
        int i = this.timeout;
        Handler handler = this.handler;
        CountDownLatch countDownLatch = this.latch;
        Context context = BoxVpnService.appContext;
        try {
            // Skips the work if the session has already ended; putIfAbsent keeps any value already
            // recorded for this link.
            if (!boxVpnService.isPingSessionActive(j)) {
                concurrentHashMap.putIfAbsent(outboundConfig.link, -1L);
                return;
            }
            // The same port goes into buildPingConfig and into the socks5 proxy address below, so
            // the two always agree.
            int port = BoxVpnService.findFreePort();
            String config = BoxVpnService.buildPingConfig(outboundConfig.config, port);
            String testUrl = PreferenceStore.preferences()
                    .getString("flutter.ping_test_url", "https://www.gstatic.com/generate_204");
            Intrinsics.checkNotNull(testUrl);
            long raw = boxVpnService.measureDelay(config, testUrl, i, j, "socks5://127.0.0.1:" + port);
            // Checked again after the measurement, which can take up to the timeout. A session
            // cancelled meanwhile gets -1 if unset and no post to the stream.
            boolean active = boxVpnService.isPingSessionActive(j);
            String link = outboundConfig.link;
            if (!active) {
                concurrentHashMap.putIfAbsent(link, -1L);
                return;
            }
            long normalized = BoxVpnService.normalizeLatency(raw);
            Log.d("V2rayBoxPlugin",
                    "Ping batch result normalized=" + normalized + " raw=" + raw + " link=" + StringsKt.trim(link));
            // Uses put, not putIfAbsent, so the measured value replaces any earlier entry.
            concurrentHashMap.put(link, normalized);
            handler.post(new LatencyPostRunnable(boxVpnService, j, outboundConfig, normalized));
        } catch (Exception e) {
            Log.e("V2rayBoxPlugin", "Ping failed for " + outboundConfig.link + ": " + e.getMessage());
            concurrentHashMap.put(outboundConfig.link, -1L);
            // Kind 2 sends latency -1 for this link to the ping stream, subject to the same
            // session check.
            handler.post(new DelayedPostRunnable(boxVpnService, j, outboundConfig, 2));
        } finally {
            // Runs on every path, including the early returns inside try, so the latch reaches
            // zero once all tasks finish.
            countDownLatch.countDown();
        }
    }

    public final BoxVpnService service;
    public final long timestamp;
    public final ConcurrentHashMap results;
    public final OutboundConfig outbound;
    public final int timeout;
    public final Handler handler;
    public final CountDownLatch latch;
}
