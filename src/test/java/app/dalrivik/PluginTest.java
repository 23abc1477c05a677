/*
 * Robolectric tests of the Flutter method and event channels that MainActivity registers, driven
 * through the Dart helper as the Flutter side would drive them. They cover the channel list and
 * the first state event, link and JSON config building, share-link parsing per config type, the
 * free-port search, saved options, the installed-apps list, and the status and log streams of a
 * running VPN. Tests that start the VPN set started, so that stopVpn sends the close broadcast and
 * checks that the core's command server has stopped.
 */
package app.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ixmenix.neo_vpn.MainActivity;

import command.CommandServer;
import host.AndroidHost;
import host.Dart;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private static final String VLESS = "vless://11111111-2222-3333-4444-555555555555@example.com:443?security=tls#demo";
    private AndroidHost host;
    private MainActivity a;
    private Dart dart;
    /**
     * Set only by tests that start the VPN; otherwise the teardown skips the stop.
     */
    private boolean started;

    @Before
    public void launch() {
        host = new AndroidHost();
        a = host.launch();
        dart = new Dart(host, a.messenger, s -> {});
    }

    @After
    public void stopVpn() {
        if (!started) return;
        host.app.sendBroadcast(new Intent("com.example.v2ray_box.SERVICE_CLOSE").setPackage(host.app.getPackageName()));
        // Waits until the stream's last event reports Stopped before checking the core.
        assertTrue(host.waitFor(() -> last("service_state").equals(Map.of("status", "Stopped")), 10_000));
        assertFalse(CommandServer.isRunning());
    }

    private Object last(String stream) {
        List<Object> list = dart.events.get(stream);
        // An empty stream gives "", so equals checks inside waitFor stay false instead of
        // throwing.
        return list.isEmpty() ? "" : list.get(list.size() - 1);
    }

    @Test
    public void openRegistersChannelsAndSendsState() {
        for (String ch : new String[] {"v2ray_box", "v2ray_box/service_state", "v2ray_box/events", "v2ray_box/status",
                "v2ray_box/ping", "v2ray_box/logs", "flutter/deferredcomponent"}) {
            assertTrue(ch, a.messenger.channels().contains(ch));
        }
        // Opening the channels sends exactly one event, the current Stopped state.
        assertEquals(List.of(Map.of("status", "Stopped")), dart.events.get("service_state"));
    }

    @Test
    public void checkLinkConfigBuildsWholeConfig() throws Exception {
        JSONObject config = new JSONObject((String) dart.call("check_link_config", Map.of("link", VLESS)));
        assertTrue(config.getJSONArray("inbounds").length() > 0);
        JSONArray outs = config.getJSONArray("outbounds");
        // The link's outbound comes first with tag proxy, followed by the direct one.
        assertEquals("proxy", outs.getJSONObject(0).getString("tag"));
        assertEquals("vless", outs.getJSONObject(0).getString("protocol"));
        assertEquals("direct", outs.getJSONObject(1).getString("tag"));
        // A blank link is refused with the code blank properties, and a link without a port is
        // refused with some error.
        assertEquals("blank properties", ((Dart.Error) dart.call("check_link_config", Map.of("link", "  "))).code());
        assertTrue(dart.call("check_link_config", Map.of("link", "vless://broken")) instanceof Dart.Error);
    }

    @Test
    public void parseShareLinkFollowsConfigType() throws Exception {
        Map<String, Object> args = Map.of("link", VLESS, "debug", false);
        JSONObject xray = new JSONObject((String) dart.call("parse_share_link", args));
        assertEquals("vless", xray.getString("protocol"));
        // With config_type singbox the same call returns a sing-box outbound, which uses type and
        // server_port instead of protocol.
        PreferenceStore.preferences().edit().putString("flutter.config_type", "singbox").commit();
        JSONObject singbox = new JSONObject((String) dart.call("parse_share_link", args));
        assertEquals("vless", singbox.getString("type"));
        assertEquals(443, singbox.getInt("server_port"));
        // Without a link the call fails with INVALID_LINK.
        assertEquals("INVALID_LINK", ((Dart.Error) dart.call("parse_share_link", Map.of("debug", true))).code());
    }

    @Test
    public void parseConfigJsonNormalises() {
        // Valid JSON comes back with two-space indents, text that does not parse is returned
        // unchanged, and null is refused.
        assertEquals("{\n  \"a\": 1,\n  \"b\": [\n    2.5\n  ]\n}", dart.call("parse_config_json", "{\"a\":1,\"b\":[2.5]}"));
        assertEquals("not {json", dart.call("parse_config_json", "not {json"));
        assertEquals("INVALID_CONFIG", ((Dart.Error) dart.call("parse_config_json", null)).code());
    }

    @Test
    public void findFreePortSkipsTakenPort() throws Exception {
        // Holding this socket open forces the search past its port.
        try (ServerSocket taken = new ServerSocket(0)) {
            int port = (Integer) dart.call("find_free_port", taken.getLocalPort());
            assertTrue(port > taken.getLocalPort());
            // Binding the returned port shows it was free.
            new ServerSocket(port).close();
        }
        assertEquals("INVALID_ARGUMENT", ((Dart.Error) dart.call("find_free_port", null)).code());
    }

    @Test
    public void savedOptionsReachBuiltConfig() throws Exception {
        // Saved options replace the matching top-level sections of configs built afterwards.
        assertEquals(true, dart.call("save_config_options", "{\"dns\":{\"servers\":[\"1.1.1.1\"]},\"log\":{\"loglevel\":\"debug\"}}"));
        JSONObject config = new JSONObject((String) dart.call("check_link_config", Map.of("link", VLESS)));
        assertEquals("1.1.1.1", config.getJSONObject("dns").getJSONArray("servers").getString(0));
        assertEquals("debug", config.getJSONObject("log").getString("loglevel"));
        assertEquals("INVALID_ARGUMENT", ((Dart.Error) dart.call("save_config_options", null)).code());
    }

    private void install(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = permissions;
        // Registers the package with Robolectric's package manager so get_installed_apps can see
        // it.
        shadowOf(host.app.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedAppsWithNetworkSortedAsJson() throws Exception {
        install("org.b", "beta", "android.permission.INTERNET");
        install("org.c", "Gamma", "android.permission.CAMERA");
        install("org.a", "Alpha", "android.permission.CAMERA", "android.permission.INTERNET");
        install("org.d", "delta", "android.permission.INTERNET");
        // Only apps that request INTERNET are listed, sorted by label without regard to case:
        // Alpha, beta, delta, with Gamma left out.
        JSONArray apps = new JSONArray((String) dart.call("get_installed_apps", null));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) names.add(apps.getJSONObject(i).getString("name"));
        assertEquals(List.of("Alpha", "beta", "delta"), names);
        assertEquals("org.a", apps.getJSONObject(0).getString("packageName"));
    }

    @Test
    public void streamsCarryTrafficAndLogs() {
        assertEquals(true, dart.call("start_with_json", Map.of("config", "{\"outbounds\":[{\"protocol\":\"freedom\"}]}", "name", "t")));
        started = true;
        assertTrue(host.waitFor(() -> last("service_state").equals(Map.of("status", "Started")), 10_000));
        // Adds to the core's counters and log directly, and the command clients pick these up on
        // their one-second polls.
        CommandServer.addTraffic(2048, 4096);
        CommandServer.log("line");
        // Two seconds of main-looper time let at least one poll run.
        host.advance(Duration.ofSeconds(2));
        Map<?, ?> traffic = (Map<?, ?>) last("status");
        assertEquals(2048L, traffic.get("uplinkTotal"));
        assertEquals(4096L, traffic.get("downlinkTotal"));
        assertEquals(Map.of("message", "line"), last("logs"));
        // With fewer lines than were already sent, the log client clears its view, and this
        // arrives as a cleared event.
        CommandServer.clearLogs();
        host.advance(Duration.ofSeconds(2));
        assertEquals(Map.of("cleared", true), last("logs"));
    }
}
