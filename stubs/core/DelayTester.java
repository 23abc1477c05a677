// Stand-in for the core's delay test (an engine, not rebuilt here). It checks that the config is a
// JSON config with outbounds and times a real HTTP GET of the test URL, made directly rather than
// through the outbound, since no core runs the config.
package core;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class DelayTester {
    public static long measureOutboundDelay(String config, String testUrl, int timeoutMs, String proxyAddress) throws Exception {
        if (new JSONObject(config).optJSONArray("outbounds") == null) {
            throw new IllegalArgumentException("config has no outbounds");
        }
        long start = System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(testUrl).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            int code = connection.getResponseCode();
            if (code >= 400) throw new IllegalStateException("HTTP " + code);
        } finally {
            connection.disconnect();
        }
        return (System.nanoTime() - start) / 1_000_000L;
    }
}
