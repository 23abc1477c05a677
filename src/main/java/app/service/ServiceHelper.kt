/*
 * Turns a share link or the user's JSON into the config text a core runs. Xray links get a whole
 * config built around LinkUtils' outbound, sing-box links go to SingboxConfigs, and JSON configs
 * pass straight through. Every xray result and every JSON config ends in LinkUtils.withOptions, so
 * the saved options apply to both. The proxy mode preference is read only in buildLinkConfig, and
 * it is read again on each call.
 */
package app.service

import android.content.Context
import app.dalrivik.PreferenceStore
import app.link.LinkUtils
import app.link.SingboxConfigs
import org.json.JSONArray
import org.json.JSONObject

/** Config text for the cores, from share links or the user's JSON. */
object ServiceHelper {
    /**
     * A whole xray config for [link]: its outbound ("proxy"), a freedom one ("direct") and a local
     * socks inbound, which serves both modes (in VPN mode the tun traffic is handed to it).
     */
    @JvmStatic
    fun checkLinkConfig(ctx: Context, link: String, isProxy: Boolean): String {
        // The inbound listens on loopback only, at port 10808, with UDP allowed, so only apps on
        // the device can reach it.
        val socks = JSONObject().put("tag", "socks").put("protocol", "socks")
            .put("listen", "127.0.0.1").put("port", 10808)
            .put("settings", JSONObject().put("udp", true))
        val config = JSONObject()
            .put("log", JSONObject().put("loglevel", "warning"))
            .put("inbounds", JSONArray().put(socks))
            .put("outbounds", JSONArray().put(LinkUtils.outbound(link, "xray"))
                .put(JSONObject().put("tag", "direct").put("protocol", "freedom")))
        return LinkUtils.withOptions(config.toString())
    }

    /** Just the link's outbound, as engine [kind] ("xray" or "singbox") reads it. */
    @JvmStatic
    fun parseShareLink(ctx: Context, link: String, kind: String): String =
        LinkUtils.outbound(link, kind).toString()

    /** A whole config for [link] on engine [kind]; sing-box gets a tun inbound unless in proxy mode. */
    @JvmStatic
    fun buildLinkConfig(ctx: Context, link: String, kind: String): String {
        // Any stored mode other than "proxy" counts as VPN mode.
        val proxyMode = PreferenceStore.getProxyMode() == "proxy"
        return if (kind == "singbox") {
            SingboxConfigs.create(link, !proxyMode)
        } else {
            checkLinkConfig(ctx, link, proxyMode)
        }
    }

    /** The user's JSON config as it is, with the saved config options applied. */
    @JvmStatic
    fun buildJsonConfig(ctx: Context, config: String): String = LinkUtils.withOptions(config)
}
