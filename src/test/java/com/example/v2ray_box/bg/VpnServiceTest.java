/*
 * Robolectric tests of the VPN service as seen through the Flutter channels and a bound
 * ServiceCallback client. Each test launches MainActivity, starts the service from a link or a
 * JSON config, and follows the service_state stream through Stopped, Starting, Started and
 * Stopping. They check the notification and its stop action, the stored config and name, restarts
 * and reloads, revoke, start failures sent as alerts, and what a bound client hears. They also
 * check traffic speed and totals with the screen on and off, the sing-box proxy selection request,
 * and following the device's default network. The teardown sends the close broadcast after every
 * test.
 */
package com.example.v2ray_box.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.VpnService;
import android.os.IBinder;
import android.os.PowerManager;

import com.ixmenix.neo_vpn.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

import app.dalrivik.PreferenceStore;
import app.dalrivik.ServiceCallback;
import app.service2.ServiceResult;
import command.CommandServer;
import host.AndroidHost;
import io.flutter.plugin.common.MethodChannel;
import host.Dart;
import state.ServiceAlert;
import state.ServiceState;

@RunWith(RobolectricTestRunner.class)
public final class VpnServiceTest {
    /**
     * A minimal config the service starts with: one freedom outbound.
     */
    private static final String CONFIG = "{\"outbounds\":[{\"protocol\":\"freedom\"}]}";
    private static final String LINK = "vless://11111111-2222-3333-4444-555555555555@example.com:443?security=tls#x";
    private AndroidHost host;
    private MainActivity activity;
    private Dart dart;
    /**
     * Filled by the bound client's callbacks and read by waitFor checks, so it is a copy-on-write
     * list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void launch() {
        host = new AndroidHost();
        activity = host.launch();
        dart = new Dart(host, activity.messenger, s -> {});
    }

    @After
    public void stop() {
        closeBroadcast();
        // Not asserted, so tests that never started the service also pass through teardown.
        host.waitFor(() -> state().equals("Stopped"), 5000);
    }

    private void closeBroadcast() {
        host.app.sendBroadcast(new Intent("com.example.v2ray_box.SERVICE_CLOSE").setPackage(host.app.getPackageName()));
    }

    private String state() {
        List<Object> events = dart.events.get("service_state");
        // Assumes at least one event, which holds because the channel sends the current state when
        // opened.
        return (String) ((Map<?, ?>) events.get(events.size() - 1)).get("status");
    }

    private List<Object> states() {
        List<Object> states = new ArrayList<>();
        for (Object event : dart.events.get("service_state")) states.add(((Map<?, ?>) event).get("status"));
        return states;
    }

    private void awaitState(String state) {
        assertTrue("no " + state + " in " + states(), host.waitFor(() -> state().equals(state), 10_000));
        // A short advance lets work queued right after the state change run before the test goes
        // on.
        host.advance(Duration.ofMillis(100));
    }

    private Notification notification() {
        // The service's notification is read by id 1.
        return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    /** A client bound to the service that records what it hears over the binder. */
    private void bindClient() {
        // pump below runs the main looper so the client is bound before the test starts the
        // service.
        new ServiceResult(host.app, new ServiceCallback() {
            public void onStatus(int i) {
                // Ordinals are mapped back through values(), so the enum order must match the one
                // the service sends.
                heard.add("status " + ServiceState.values()[i]);
            }

            public void onEvent(String message, int i) {
                heard.add("alert " + ServiceAlert.values()[i] + " " + message);
            }

            public void onMessage(String message) {
                heard.add("message " + message);
            }

            public void onStringList(List list) {
                heard.add("list " + list);
            }

            public IBinder asBinder() {
                return null;
            }
        }, true).connect();
        host.pump();
    }

    @Test
    public void startFromLinkRunsTheCoreWithAStopAction() throws Exception {
        assertEquals(true, dart.call("start", Map.of("link", LINK, "name", "office")));
        awaitState("Started");
        assertEquals(List.of("Stopped", "Starting", "Started"), states());
        // A running core exposes traffic totals, and after the stop they are null.
        assertTrue(CommandServer.traffic() != null);
        // The notification title is the name given to start.
        assertEquals("office", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Connected", notification().extras.getString(Notification.EXTRA_TEXT));
        // The first notification action stops the service.
        notification().actions[0].actionIntent.send();
        awaitState("Stopped");
        assertEquals(null, CommandServer.traffic());
        assertEquals("INVALID_LINK", ((Dart.Error) dart.call("start", Map.of("link", "vless://broken"))).code());
    }

    @Test
    public void startFromJsonStoresItAndRefusesBadJson() {
        assertEquals(true, dart.call("start_with_json", Map.of("config", CONFIG, "name", "home")));
        awaitState("Started");
        // The config and name are saved, so later starts without a config use them.
        assertEquals(CONFIG, PreferenceStore.getConfig());
        assertEquals("home", PreferenceStore.getName());
        // A JSON array or a missing config is refused with INVALID_CONFIG.
        assertEquals("INVALID_CONFIG", ((Dart.Error) dart.call("start_with_json", Map.of("config", "[1]"))).code());
        assertEquals("INVALID_CONFIG", ((Dart.Error) dart.call("start_with_json", Map.of("name", "x"))).code());
    }

    @Test
    public void secondStartRestartsTheRunningServiceAndSupersededStartsAnswerTrue() {
        dart.call("start_with_json", Map.of("config", CONFIG, "name", "a"));
        awaitState("Started");
        assertEquals(true, dart.call("start", Map.of("link", LINK, "name", "b")));
        awaitState("Started");
        // A start while running goes through Stopping and Stopped, then starts again and stores
        // the new name.
        assertEquals(List.of("Stopped", "Starting", "Started", "Stopping", "Stopped", "Starting", "Started"), states());
        assertEquals("b", PreferenceStore.getName());
        List<Object> answers = new CopyOnWriteArrayList<>();
        for (String name : new String[]{"c", "d"}) {
            // Two starts are sent back to back without waiting; both answer true even though the
            // later one supersedes the earlier.
            activity.messenger.send("v2ray_box", "start_with_json", Map.of("config", CONFIG, "name", name), new MethodChannel.Result() {
                public void success(Object result) {
                    answers.add(result);
                }

                public void error(String code, String message, Object details) {
                }

                public void notImplemented() {
                }
            });
        }
        assertTrue(host.waitFor(() -> answers.size() == 2, 20_000));
        assertEquals(List.of(true, true), answers);
        awaitState("Started");
    }

    @Test
    public void stopsOnRevokeReloadsAndAlertsOnFailure() {
        bindClient();
        dart.call("start_with_json", Map.of("config", CONFIG, "name", "a"));
        awaitState("Started");
        // The reload broadcast restarts the core without passing through Stopping or Stopped.
        host.app.sendBroadcast(new Intent("com.example.v2ray_box.SERVICE_RELOAD").setPackage(host.app.getPackageName()));
        // Not asserted here; the next line checks the whole sequence.
        host.waitFor(() -> states().size() > 4 && state().equals("Started"), 10_000);
        assertEquals(List.of("Stopped", "Starting", "Started", "Starting", "Started"), states());
        // A revoke from the system stops the service.
        host.vpn.get().onRevoke();
        awaitState("Stopped");
        // A config without outbounds fails to start and is reported on the events stream as a
        // StartService alert with its message.
        dart.call("start_with_json", Map.of("config", "{}", "name", "bad"));
        host.waitFor(() -> !dart.events.get("events").isEmpty(), 10_000);
        assertEquals(Map.of("alert", "StartService", "message", "config has no outbounds"), dart.events.get("events").get(0));
        // A blank stored config and a direct service start give EmptyConfiguration with no
        // message.
        PreferenceStore.setConfig(" ");
        host.app.startService(new Intent(host.app, VPNService.class));
        host.waitFor(() -> heard.contains("alert EmptyConfiguration null"), 10_000);
        assertTrue(heard.toString(), heard.contains("alert EmptyConfiguration null"));
    }

    @Test
    public void boundClientsHearStatusAlertsAndMessages() {
        bindClient();
        dart.call("start_with_json", Map.of("config", CONFIG, "name", "a"));
        awaitState("Started");
        // A bound client hears, in order: the current Stopped, Starting, an empty list, the core's
        // start message, then Started.
        assertEquals(List.of("status Stopped", "status Starting", "list []", "message xray core started", "status Started"), heard);
        // The broadcast reaches the client before it returns, so the check after it needs no wait.
        host.vpn.get().boxService.binder.broadcast(callback -> {
            ((ServiceCallback) callback).onStringList(List.of("a", "b"));
            return null;
        });
        assertEquals("list [a, b]", heard.get(heard.size() - 1));
    }

    @Test
    public void trafficShowsInTheNotificationAndAddsToTotals() {
        dart.call("start_with_json", Map.of("config", CONFIG, "name", "a"));
        awaitState("Started");
        // One second first lets a poll take the baseline, so the next poll's difference is exactly
        // the added traffic.
        host.advance(Duration.ofSeconds(1));
        CommandServer.addTraffic(2048, 3 * 1024 * 1024);
        host.advance(Duration.ofSeconds(1));
        // 2048 bytes in one second shows as 2.0 KB/s, and 3 * 1024 * 1024 bytes shows as 3.0 MB/s.
        assertEquals("2.0 KB/s ↑\t3.0 MB/s ↓", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2048L, PreferenceStore.preferences().getLong("flutter.total_upload_traffic", 0));
        assertEquals(3L << 20, PreferenceStore.preferences().getLong("flutter.total_download_traffic", 0));
        // With the screen off the added 1000 bytes are not counted; once the screen is on, the
        // next poll adds them: 2048 + 1000 = 3048.
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        CommandServer.addTraffic(1000, 0);
        host.advance(Duration.ofSeconds(2));
        assertEquals(2048L, PreferenceStore.preferences().getLong("flutter.total_upload_traffic", 0));
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host.advance(Duration.ofSeconds(2));
        assertEquals(3048L, PreferenceStore.preferences().getLong("flutter.total_upload_traffic", 0));
    }

    @Test
    public void updateProxyTagSelectsOverTheSingboxApi() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // A local server answers as the clash API and records the method, path and body of each
        // request.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            // Sets sing-box mode, and the config below points clash_api at the local server.
            PreferenceStore.preferences().edit().putString("flutter.config_type", "singbox").commit();
            String config = "{\"outbounds\":[{\"type\":\"direct\"}],\"experimental\":{\"clash_api\":{\"external_controller\":\"127.0.0.1:"
                    + server.getAddress().getPort() + "\"}}}";
            dart.call("start_with_json", Map.of("config", config, "name", "sb"));
            awaitState("Started");
            assertEquals(true, dart.call("update_proxy_tag", Map.of("groupTag", "my group", "outboundTag", "b")));
            assertEquals(false, dart.call("update_proxy_tag", Map.of("groupTag", " ", "outboundTag", "b")));
            // The space in the group name is sent as +, and the blank group answered false without
            // sending a request.
            assertEquals(List.of("PUT /proxies/my+group {\"name\":\"b\"}"), requests);
            server.stop(0);
            // With the server stopped, the request fails with REQUEST_FAILED.
            assertEquals("REQUEST_FAILED", ((Dart.Error) dart.call("update_proxy_tag", Map.of("groupTag", "g", "outboundTag", "b"))).code());
        } finally {
            server.stop(0);
        }
    }

    /** Records the VPN's underlying networks, which Robolectric does not keep. */
    @Implements(VpnService.class)
    public static final class RecordingVpnService extends ShadowVpnService {
        /**
         * Stores each call: the network list, or "none" for null.
         */
        static List<Object> underlying = new CopyOnWriteArrayList<>();

        @Implementation
        protected boolean setUnderlyingNetworks(Network[] networks) {
            underlying.add(networks == null ? "none" : List.of(networks));
            return true;
        }
    }

    @Test
    @Config(shadows = RecordingVpnService.class)
    public void followsTheDeviceNetworkAndLogsIdleMode() {
        bindClient();
        dart.call("start_with_json", Map.of("config", CONFIG, "name", "a"));
        awaitState("Started");
        ConnectivityManager connectivity = host.app.getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        // Hands the active network to every registered network callback, as the system would when
        // that network becomes available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        host.waitFor(() -> heard.contains("message default network: " + network), 5000);
        assertTrue(heard.toString(), heard.contains("message default network: " + network));
        // An available network becomes the VPN's only underlying network, and the service reports
        // it to bound clients as a message.
        assertEquals(List.of(List.of(network)), RecordingVpnService.underlying);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        // Losing the network clears the underlying networks, which is recorded as none.
        assertEquals("none", RecordingVpnService.underlying.get(1));
        shadowOf(host.app.getSystemService(PowerManager.class)).setIsDeviceIdleMode(true);
        // The idle-mode broadcast is only logged, so the test reads the service's log tag.
        host.app.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        host.pump();
        assertTrue(ShadowLog.getLogsForTag("V2Ray/BoxService").stream().anyMatch(l -> l.msg.equals("Device entered idle mode")));
    }
}
