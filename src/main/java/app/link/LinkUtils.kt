/*
 * Turns a share link into an outbound JSON object. parse splits the link into a Link, then xray or
 * singbox lays its fields out in that engine's schema. vmess links carry base64 JSON rather than a
 * URL body; vmess maps their fields onto the same param names, so both builders read one shape.
 * Every parse failure ends in IllegalArgumentException with a readable message.
 */
package app.link

import app.dalrivik.PreferenceStore
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder
import java.util.Base64

/** Share links: which engine takes a link, and the link's outbound in that engine's form. */
object LinkUtils {
    /** "singbox" for a link only sing-box takes; otherwise the stored type, else "xray". */
    @JvmStatic
    fun resolveKind(configType: String?, link: String): String {
        val scheme = link.trim().substringBefore("://").lowercase()
        if (scheme == "hysteria2" || scheme == "hy2") return "singbox"
        // A blank or null type falls back to xray; any other text, even an unknown one, is
        // returned as it is.
        return if (configType.isNullOrBlank()) "xray" else configType
    }

    /** The link's outbound, tagged "proxy", for engine [kind] ("singbox", else xray). */
    internal fun outbound(link: String, kind: String): JSONObject {
        val l = parse(link)
        // Any kind other than "singbox" builds the xray form.
        return if (kind == "singbox") singbox(l) else xray(l)
    }

    /** [config] with its top-level keys replaced by those of the saved config options, if any. */
    internal fun withOptions(config: String): String {
        // A missing or unparsable options JSON leaves config unchanged.
        val options = PreferenceStore.preferences().getString("config_options_json", null)
            ?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return config
        val json = JSONObject(config)
        // Only top-level keys are merged, so a saved {"log":{}} replaces the whole built log
        // object.
        options.keys().forEach { json.put(it, options.get(it)) }
        return json.toString()
    }

    /** A parsed link; [user] is the id or password ("method:password" for ss). */
    private class Link(
        val scheme: String,
        val user: String,
        val host: String,
        val port: Int,
        val params: Map<String, String>,
    )

    private fun parse(link: String): Link {
        val text = link.trim()
        /**
         * The default is "", so a link without "://" fails the scheme check with its first 16
         * characters shown.
         */
        val scheme = text.substringBefore("://", "").lowercase()
        require(scheme in setOf("vless", "vmess", "trojan", "ss", "hysteria2", "hy2")) {
            "Unsupported link scheme: '${scheme.ifEmpty { text.take(16) }}'"
        }
        /**
         * The #fragment is dropped.
         */
        val body = text.substringAfter("://").substringBefore('#')
        if (scheme == "vmess") return vmess(body)
        /**
         * Pairs are percent-decoded; pairs without '=' and empty values are dropped, so
         * "sni=&type=ws" keeps only type=ws. For a repeated key, the last one wins.
         */
        var params = body.substringAfter('?', "").split('&')
            .filter { '=' in it }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
            .filterValues { it.isNotEmpty() }
        // Trojan is always over TLS.
        if (scheme == "trojan" && "security" !in params) params = params + ("security" to "tls")
        /**
         * A '/' before '?' is trimmed, so "id@h:443/?type=ws" gives "id@h:443".
         */
        var auth = body.substringBefore('?').trimEnd('/')
        // ss: base64(method:password)@host:port, or base64 of the whole method:password@host:port.
        if (scheme == "ss") {
            // The userinfo is percent-decoded before base64, in case padding was written as %3D;
            // either way auth ends as method:password@host:port.
            auth = if ('@' in auth) {
                base64(decode(auth.substringBeforeLast('@'))) + "@" + auth.substringAfterLast('@')
            } else {
                base64(auth)
            }
        }
        /**
         * The ss user came from base64 and is left raw; other users are percent-decoded. With no
         * '@', the user is empty and the check below fails.
         */
        val user = auth.substringBeforeLast('@', "").let { if (scheme == "ss") it else decode(it) }
        require(user.isNotEmpty()) { "Missing user id or password in link" }
        require(scheme != "ss" || ':' in user) { "Bad ss user info, expected method:password" }
        val hostPort = auth.substringAfterLast('@')
        /**
         * lastIndexOf keeps a bracketed IPv6 host's inner colons in the host, and the brackets are
         * then stripped.
         */
        val colon = hostPort.lastIndexOf(':')
        /**
         * colon > 0 also rejects an empty host such as ":443".
         */
        require(colon > 0) { "Missing host or port in link" }
        val host = hostPort.substring(0, colon).removePrefix("[").removeSuffix("]")
        return Link(scheme, user, host, port(hostPort.substring(colon + 1)), params)
    }

    /** vmess:// + base64 of a v2rayN JSON object. */
    private fun vmess(body: String): Link {
        val j = runCatching { JSONObject(base64(body)) }
            .getOrElse { throw IllegalArgumentException("Bad vmess link: ${it.message}", it) }
        // net defaults to tcp; for grpc, the path field holds the service name.
        val net = j.optString("net", "tcp")
        val params = mapOf(
            "type" to net,
            "host" to j.optString("host"),
            "path" to j.optString("path"),
            "serviceName" to if (net == "grpc") j.optString("path") else "",
            "security" to j.optString("tls"),
            "sni" to j.optString("sni"),
            "fp" to j.optString("fp"),
            "aid" to j.optString("aid"),
        ).filterValues { it.isNotEmpty() }
        val host = j.optString("add")
        require(host.isNotEmpty()) { "Missing host or port in link" }
        val id = j.optString("id")
        require(id.isNotEmpty()) { "Missing user id or password in link" }
        // optString turns a numeric port like 443 into "443", so both JSON forms pass port().
        return Link("vmess", id, host, port(j.optString("port")), params)
    }

    /**
     * Only 1..65535 passes; "0", "70000" and "abc" all throw.
     */
    private fun port(text: String): Int =
        text.toIntOrNull()?.takeIf { it in 1..65535 }
            ?: throw IllegalArgumentException("Bad port in link: '$text'")

    /** Standard or URL-safe base64, with or without padding. */
    private fun base64(text: String): String = try {
        // URL-safe '-' and '_' become '+' and '/', and the padding is stripped; Java's basic
        // decoder accepts the unpadded text.
        val s = text.trim().replace('-', '+').replace('_', '/').trimEnd('=')
        String(Base64.getDecoder().decode(s), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        throw IllegalArgumentException("Bad base64 in link: ${e.message}", e)
    }

    /** Percent-decoding that keeps '+' (passwords and keys may hold it). */
    private fun decode(text: String): String = URLDecoder.decode(text.replace("+", "%2B"), "UTF-8")

    private fun xray(l: Link): JSONObject {
        val p = l.params
        // server is shared: each branch below adds users, a password or a method to it.
        val server = JSONObject().put("address", l.host).put("port", l.port)
        // org.json's put with a null value leaves the key out, so absent params such as flow add
        // no key.
        val settings = when (l.scheme) {
            "vless" -> JSONObject().put("vnext", JSONArray().put(server.put("users", JSONArray().put(
                JSONObject().put("id", l.user).put("encryption", "none").put("flow", p["flow"])
            ))))
            "vmess" -> JSONObject().put("vnext", JSONArray().put(server.put("users", JSONArray().put(
                JSONObject().put("id", l.user).put("alterId", p["aid"]?.toIntOrNull() ?: 0)
                    .put("security", "auto")
            ))))
            "trojan" -> JSONObject().put("servers", JSONArray().put(server.put("password", l.user)))
            "ss" -> JSONObject().put("servers", JSONArray().put(
                server.put("method", l.user.substringBefore(':'))
                    .put("password", l.user.substringAfter(':'))
            ))
            else -> throw IllegalArgumentException("${l.scheme} links need the sing-box engine, not xray")
        }
        // The "proxy" tag is what SingboxConfigs' route final points at.
        val out = JSONObject().put("tag", "proxy")
            .put("protocol", if (l.scheme == "ss") "shadowsocks" else l.scheme)
            .put("settings", settings)
        // Shadowsocks gets no streamSettings, so transport params in its link are ignored.
        if (l.scheme == "ss") return out
        // Without params, the stream is tcp with security none.
        val net = p["type"] ?: "tcp"
        val security = p["security"] ?: "none"
        val stream = JSONObject().put("network", net).put("security", security)
        when (net) {
            "ws" -> stream.put("wsSettings", JSONObject().put("path", p["path"] ?: "/")
                .put("headers", JSONObject().put("Host", p["host"])))
            "grpc" -> stream.put("grpcSettings", JSONObject().put("serviceName", p["serviceName"]))
        }
        // Used for tls and reality; reality adds its key fields to the same object.
        val tls = JSONObject().put("serverName", p["sni"]).put("fingerprint", p["fp"])
        when (security) {
            "tls" -> stream.put("tlsSettings", tls)
            "reality" -> stream.put("realitySettings", tls.put("publicKey", p["pbk"]).put("shortId", p["sid"]))
        }
        return out.put("streamSettings", stream)
    }

    private fun singbox(l: Link): JSONObject {
        val p = l.params
        // hysteria2 and hy2 build the same outbound type.
        val hysteria = l.scheme == "hysteria2" || l.scheme == "hy2"
        val type = when {
            hysteria -> "hysteria2"
            l.scheme == "ss" -> "shadowsocks"
            else -> l.scheme
        }
        val out = JSONObject().put("type", type).put("tag", "proxy")
            .put("server", l.host).put("server_port", l.port)
        when (type) {
            "vless" -> out.put("uuid", l.user).put("flow", p["flow"])
            "vmess" -> out.put("uuid", l.user).put("alter_id", p["aid"]?.toIntOrNull() ?: 0)
                .put("security", "auto")
            "shadowsocks" -> out.put("method", l.user.substringBefore(':'))
                .put("password", l.user.substringAfter(':'))
            "hysteria2" -> out.put("password", l.user).put("obfs", p["obfs"]?.let {
                JSONObject().put("type", it).put("password", p["obfs-password"])
            })
            else -> out.put("password", l.user)
        }
        // Hysteria2 always gets TLS, whatever the link says.
        val security = if (hysteria) "tls" else p["security"]
        if (security == "tls" || security == "reality") {
            val tls = JSONObject().put("enabled", true).put("server_name", p["sni"])
            // Reality needs uTLS.
            val fp = p["fp"] ?: if (security == "reality") "chrome" else null
            // Reality with no fp gets chrome; tls with no fp gets no utls block.
            if (fp != null) tls.put("utls", JSONObject().put("enabled", true).put("fingerprint", fp))
            if (security == "reality") {
                tls.put("reality", JSONObject().put("enabled", true)
                    .put("public_key", p["pbk"]).put("short_id", p["sid"]))
            }
            out.put("tls", tls)
        }
        // Any other type, such as tcp, adds no transport.
        when (p["type"]) {
            "ws" -> out.put("transport", JSONObject().put("type", "ws").put("path", p["path"] ?: "/")
                .put("headers", JSONObject().put("Host", p["host"])))
            "grpc" -> out.put("transport", JSONObject().put("type", "grpc")
                .put("service_name", p["serviceName"]))
        }
        return out
    }
}
