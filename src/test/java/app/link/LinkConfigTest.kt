/*
 * Robolectric tests that turn share links into xray and sing-box JSON without starting the VPN.
 * They check whole configs built from a link, single outbounds parsed per scheme and engine, the
 * refusal of malformed links, the rule that hysteria2 always goes to sing-box, and how saved
 * options stored under config_options_json are merged. setUp clears those options so every test
 * starts from the built-in sections.
 */
package app.link

import app.dalrivik.PreferenceStore
import app.service.ServiceHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class LinkConfigTest {
    /**
     * A getter, so each use fetches the current application.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * A vless link with ws transport and tls, used by most checks.
     */
    private val vless = "vless://0f3c5e6a-1b2c-4d5e-8f90-123456789abc@example.com:443" +
        "?type=ws&path=%2Fws&host=cdn.example.com&security=tls&sni=example.com&fp=chrome#Node%201"

    private fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())
    private fun json(s: String) = JSONObject(s)
    private fun setOptions(value: String?) =
        PreferenceStore.preferences().edit().putString("config_options_json", value).commit()

    @Before
    fun setUp() {
        PreferenceStore.init(RuntimeEnvironment.getApplication())
        // Storing null removes the key, so no saved options apply.
        setOptions(null)
    }

    @Test
    fun checkLinkConfigBuildsWholeConfig() {
        val x = json(ServiceHelper.checkLinkConfig(ctx, vless, true))
        val proxy = x.getJSONArray("outbounds").getJSONObject(0)
        assertEquals("proxy", proxy.getString("tag"))
        assertEquals("vless", proxy.getString("protocol"))
        val server = proxy.getJSONObject("settings").getJSONArray("vnext").getJSONObject(0)
        assertEquals("example.com", server.getString("address"))
        assertEquals(443, server.getInt("port"))
        assertEquals("ws", proxy.getJSONObject("streamSettings").getString("network"))
        assertEquals("freedom", x.getJSONArray("outbounds").getJSONObject(1).getString("protocol"))
        val socks = x.getJSONArray("inbounds").getJSONObject(0)
        assertEquals("socks", socks.getString("protocol"))
        assertEquals("127.0.0.1:10808", socks.getString("listen") + ":" + socks.getInt("port"))

        val s = json(SingboxConfigs.create(vless, false))
        assertEquals("proxy", s.getJSONObject("route").getString("final"))
        assertEquals("mixed", s.getJSONArray("inbounds").getJSONObject(0).getString("type"))
        assertEquals("127.0.0.1:9090", s.getJSONObject("experimental")
            .getJSONObject("clash_api").getString("external_controller"))
        // With true the first inbound is tun instead.
        val tun = json(SingboxConfigs.create(vless, true)).getJSONArray("inbounds").getJSONObject(0)
        assertEquals("tun", tun.getString("type"))
    }

    @Test
    fun parseShareLinkReturnsOutboundPerSchemeAndEngine() {
        // vmess links carry base64 JSON, and the grpc path becomes the sing-box service_name
        // checked below.
        val vmess = "vmess://" + b64("""{"v":"2","ps":"n","add":"1.2.3.4","port":"8443","id":"abc",""" +
            """"aid":"0","net":"grpc","path":"svc","tls":"tls","sni":"a.com"}""")
        // mapOf keeps insertion order, so keys.last() below is the second ss form. One form
        // encodes only the method and password; the other encodes the whole userinfo and address,
        // with its padding trimmed.
        val links = mapOf(
            vless to listOf("vless", "vless"),
            vmess to listOf("vmess", "vmess"),
            "trojan://secret@t.example.com:443?sni=t.example.com#T" to listOf("trojan", "trojan"),
            "ss://" + b64("aes-128-gcm:pw") + "@5.6.7.8:8388#S" to listOf("shadowsocks", "shadowsocks"),
            "ss://" + b64("aes-128-gcm:pw@5.6.7.8:8388").trimEnd('=') to listOf("shadowsocks", "shadowsocks"),
        )
        for ((link, names) in links) {
            val x = json(ServiceHelper.parseShareLink(ctx, link, "xray"))
            assertEquals(link, names[0], x.getString("protocol"))
            val s = json(ServiceHelper.parseShareLink(ctx, link, "singbox"))
            assertEquals(link, names[1], s.getString("type"))
            assertEquals(link, "proxy", s.getString("tag"))
        }
        val vm = json(ServiceHelper.parseShareLink(ctx, vmess, "singbox"))
        assertEquals(8443, vm.getInt("server_port"))
        assertEquals("svc", vm.getJSONObject("transport").getString("service_name"))
        // The fully encoded ss form still yields the same method, password and address.
        val ss = json(ServiceHelper.parseShareLink(ctx, links.keys.last(), "xray"))
            .getJSONObject("settings").getJSONArray("servers").getJSONObject(0)
        assertEquals("aes-128-gcm/pw/5.6.7.8", ss.getString("method") + "/" + ss.getString("password") +
            "/" + ss.getString("address"))
        // hy2 is accepted as a short scheme and gives a hysteria2 outbound with its obfs settings.
        val hy = json(ServiceHelper.parseShareLink(ctx, "hy2://pass@h.example.com:443?obfs=salamander&obfs-password=x", "singbox"))
        assertEquals("hysteria2", hy.getString("type"))
        assertEquals("salamander", hy.getJSONObject("obfs").getString("type"))
    }

    @Test
    fun badLinksAreRefused() {
        // A missing port, a non-numeric port, bad base64 in two schemes, and an unknown scheme.
        for (link in listOf("vless://id@example.com", "vless://id@example.com:abc", "vmess://!!!", "ss://!!!@1.2.3.4:443", "foo://x@y:1")) {
            assertThrows(link, Exception::class.java) { ServiceHelper.parseShareLink(ctx, link, "xray") }
        }
        assertThrows(Exception::class.java) { ServiceHelper.checkLinkConfig(ctx, "vless://id@example.com", true) }
    }

    @Test
    fun hysteria2IsSingboxOnly() {
        val hy = "hysteria2://pass@h.example.com:443?sni=h.example.com"
        // A hysteria2 link moves to singbox even when xray is asked for, and null falls back to
        // xray.
        assertEquals("singbox", LinkUtils.resolveKind("xray", hy))
        assertEquals("xray", LinkUtils.resolveKind(null, vless))
        assertEquals("singbox", LinkUtils.resolveKind("singbox", vless))
        // parseShareLink itself refuses hysteria2 for xray.
        assertThrows(IllegalArgumentException::class.java) { ServiceHelper.parseShareLink(ctx, hy, "xray") }
    }

    @Test
    fun savedOptionsReplaceTopLevelKeys() {
        setOptions("""{"log":{"loglevel":"debug"},"dns":{"servers":[]}}""")
        val x = json(ServiceHelper.checkLinkConfig(ctx, vless, true))
        assertEquals("debug", x.getJSONObject("log").getString("loglevel"))
        // An empty servers list still counts, so the dns section is present.
        assertEquals(true, x.has("dns"))
        assertEquals(true, json(SingboxConfigs.create(vless, true)).has("dns"))
        // Options also reach configs built from the caller's own JSON.
        assertEquals(true, json(ServiceHelper.buildJsonConfig(ctx, """{"outbounds":[]}""")).has("dns"))
        setOptions("[1]")
        val own = """{"outbounds":[]}"""
        // Options that are not a JSON object are ignored, so the caller's JSON comes back
        // unchanged.
        assertEquals(own, ServiceHelper.buildJsonConfig(ctx, own))
    }
}
