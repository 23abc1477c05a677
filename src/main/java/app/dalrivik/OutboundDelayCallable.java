/*
 * Measures one outbound's delay on a worker thread by calling DelayTester.measureOutboundDelay
 * with configPath, testUrl, timeoutMs and proxyAddress, in that order, and returns the result as a
 * Long.
 */
package app.dalrivik;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Callable;

import core.DelayTester;

public final class OutboundDelayCallable implements Callable {
    public OutboundDelayCallable(BoxVpnService boxVpnService, String str, String str2, int i, String str3) {
        this.service = boxVpnService;
        this.configPath = str;
        this.testUrl = str2;
        this.timeoutMs = i;
        this.proxyAddress = str3;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        String str = this.configPath;
        String str2 = this.testUrl;
        int i = this.timeoutMs;
        String str3 = this.proxyAddress;
        Context context = BoxVpnService.appContext;
        BoxVpnService boxVpnService = this.service;
        boxVpnService.getClass();
        // Any Exception is logged and turned into -1, the failure value PingBatchRunnable also
        // uses. Errors are not caught and propagate to the caller of call(), e.g. through a
        // Future.
        try {
            return Long.valueOf(DelayTester.measureOutboundDelay(str, str2, i, str3));
        } catch (Exception e) {
            Log.e("V2rayBoxPlugin", "measureOutboundDelay failed: " + e.getMessage());
            return -1L;
        }
    }

    public final BoxVpnService service;
    public final String configPath;
    public final String testUrl;
    public final int timeoutMs;
    public final String proxyAddress;
}
