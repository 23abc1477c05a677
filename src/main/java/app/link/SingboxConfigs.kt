/*
 * Wraps LinkUtils' outbound in a complete config and returns it with the saved options merged at
 * the top level, so those options can replace any built section.
 */
package app.link

import org.json.JSONArray
import org.json.JSONObject

/** Whole sing-box configs for share links. */
object SingboxConfigs {
    /**
     * The link's outbound ("proxy") and a direct one, routed to "proxy"; a tun inbound when [tun],
     * else a local mixed inbound. The clash API is what update_proxy_tag calls.
     */
    @JvmStatic
    fun create(link: String, tun: Boolean): String {
        // The tun inbound with auto_route takes the device's traffic; the mixed inbound instead
        // listens on loopback port 10808.
        val inbound = if (tun) {
            JSONObject().put("type", "tun").put("tag", "tun-in")
                .put("address", JSONArray().put("172.19.0.1/30")).put("auto_route", true)
        } else {
            JSONObject().put("type", "mixed").put("tag", "mixed-in")
                .put("listen", "127.0.0.1").put("listen_port", 10808)
        }
        // The controller on loopback port 9090 is what BoxVpnService.request reads back from the
        // stored config.
        val config = JSONObject()
            .put("log", JSONObject().put("level", "warn"))
            .put("inbounds", JSONArray().put(inbound))
            .put("outbounds", JSONArray().put(LinkUtils.outbound(link, "singbox"))
                .put(JSONObject().put("type", "direct").put("tag", "direct")))
            .put("route", JSONObject().put("final", "proxy"))
            .put("experimental", JSONObject().put("clash_api",
                JSONObject().put("external_controller", "127.0.0.1:9090")))
        // Options are merged last, so a saved key overrides the built section of the same name.
        return LinkUtils.withOptions(config.toString())
    }
}
