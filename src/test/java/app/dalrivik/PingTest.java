/*
 * Robolectric tests of the ping method call. Each test starts a local HTTP server that counts its
 * requests, answers 204 after a set delay, and is stored as the ping test URL, so latency depends
 * only on that delay. The first test checks the reply map and the per-link events on the ping
 * stream. The second cancels that stream while requests hang and expects every link back as -1
 * with no events.
 */
package app.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmenix.neo_vpn.MainActivity;
import com.sun.net.httpserver.HttpServer;

import host.AndroidHost;
import host.Dart;
import io.flutter.plugin.common.MethodChannel;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingTest {
    private static final String A = "vless://11111111-2222-3333-4444-555555555555@a.example.com:443?security=tls#a";
    private static final String B = "vless://11111111-2222-3333-4444-555555555555@b.example.com:443?security=tls#b";
    /**
     * Counts the requests that reach the server; the cancel test waits on it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final AndroidHost host = new AndroidHost();
    private HttpServer server;
    private MainActivity a;
    private Dart dart;

    @Before
    public void launch() {
        a = host.launch();
        dart = new Dart(host, a.messenger, s -> {});
    }

    @After
    public void stopServer() {
        // Every test calls serve, so server is always set by teardown.
        server.stop(0);
    }

    /** A test URL on this machine answering 204 after the delay. */
    private void serve(long delayMs) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets the two links' requests sleep in parallel instead of one after the
        // other.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Length -1 sends the headers with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // commit writes synchronously, so the URL is stored before the ping call reads it.
        PreferenceStore.preferences().edit()
                .putString("flutter.ping_test_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    @Test
    public void pingAnswersLatenciesAndFailures() throws Exception {
        serve(0);
        Map<?, ?> answer = (Map<?, ?>) dart.call("ping", Map.of("links", List.of(A, B, "bogus://x"), "timeout", 3000));
        assertTrue((Long) answer.get(A) >= 0);
        assertTrue((Long) answer.get(B) >= 0);
        // A link that cannot be parsed maps to -1 instead of failing the whole call.
        assertEquals(-1L, answer.get("bogus://x"));
        assertTrue(host.waitFor(() -> dart.events.get("ping").size() == 3, 2000));
        assertTrue(dart.events.get("ping").contains(Map.of("link", "bogus://x", "latency", -1L)));
    }

    @Test
    public void cancelledStreamDropsLateResults() throws Exception {
        serve(1500);
        AtomicReference<Object> answer = new AtomicReference<>();
        a.messenger.send("v2ray_box", "ping", Map.of("links", List.of(A, B), "timeout", 3000), new MethodChannel.Result() {
            public void success(Object result) {
                answer.set(result);
            }

            public void error(String code, String message, Object details) {
            }

            public void notImplemented() {
            }
        });
        // Both requests are now in flight and sleeping, so the cancel lands before any result.
        assertTrue(host.waitFor(() -> hits.get() == 2, 5000));
        a.messenger.cancel("v2ray_box/ping");
        assertTrue(host.waitFor(() -> answer.get() != null, 10_000));
        // Runs pending main-looper work, so any late event would already be in the list.
        host.pump();
        assertEquals(Map.of(A, -1L, B, -1L), answer.get());
        assertTrue(dart.events.get("ping").isEmpty());
    }
}
