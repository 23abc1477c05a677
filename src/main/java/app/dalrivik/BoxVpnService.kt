/*
 * Bridges the Flutter UI and the VPN service. onAttachedToEngine registers the method channel, one
 * event channel per STREAMS entry, the lifecycle and memory callbacks and a service binding, and
 * onDetachedFromEngine undoes them. Each method call is answered from a coroutine on
 * Dispatchers.IO. onStatus and onEvent pass the service's state and alerts to ServiceEventHandler,
 * while updateTraffic and appendLog write straight to the status and log sinks. Ping batches share
 * pingSession: a new batch or cancelPing replaces it, and measureDelay returns -1 at once for any
 * session that is no longer current.
 */
package app.dalrivik

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import app.box.StatusListener
import app.link.LinkUtils
import app.service.ServiceHelper
import app.service2.ServiceResult
import com.google.gson.Gson
import com.ixmenix.neo_vpn.QuickConnectTileService
import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import com.google.gson.ToNumberPolicy
import command.CommandClient
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject
import state.ServiceAlert
import state.ServiceState
import state.StatusHolder
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * The v2ray_box channel plug-in. Each method call runs its handler in a coroutine; the five event
 * streams (service state, events, status, ping, logs) are served by StreamListener kinds 0–4. The
 * service state and alerts come from its own binding to the VPN service.
 */
@OptIn(DelicateCoroutinesApi::class)
class BoxVpnService : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, ServiceCallback, StatusListener {
    /**
     * Set only between onAttachedToActivity and onDetachedFromActivity; null otherwise.
     */
    @JvmField var activity: Activity? = null
    @JvmField var activeActivityCount = 0
    /**
     * Any sink may be null; every sender here uses ?. or a null check, so a value sent with no
     * listener is dropped.
     */
    @JvmField var serviceStateSink: EventChannel.EventSink? = null
    @JvmField var eventSink: EventChannel.EventSink? = null
    @JvmField var statusSink: EventChannel.EventSink? = null
    @JvmField var pingSink: EventChannel.EventSink? = null
    @JvmField var logSink: EventChannel.EventSink? = null
    /**
     * The refresh coroutines connect these clients when they are set and skip them when null.
     */
    @JvmField var statusCommandClient: CommandClient? = null
    @JvmField var logCommandClient: CommandClient? = null
    /**
     * Starts as Stopped; onStatus replaces the value, and stopAndWait and isActive read it.
     */
    @JvmField val serviceStatus = StatusHolder(ServiceState.Stopped)
    /**
     * isCurrent compares a caller's token with this count, so work from an earlier start can tell
     * that a later one has begun.
     */
    @JvmField val startCounter = AtomicInteger()
    // The running ping batch's timestamp; 0 when none runs.
    private val pingSession = AtomicLong()
    /**
     * Kept as fields so onDetachedFromEngine unregisters the same instances it registered.
     */
    private val activityTracker = ActivityTracker(this)
    private val memoryCallbacks = MemoryCallbacks(this)
    private var connection: ServiceResult? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val context = binding.applicationContext
        appContext = context
        packageManager = context.packageManager
        powerManager = context.getSystemService(PowerManager::class.java)
        notificationManager = context.getSystemService(NotificationManager::class.java)
        // Must run before any preference read; a different context gets a fresh store.
        PreferenceStore.init(context)
        MethodChannel(binding.binaryMessenger, "v2ray_box").setMethodCallHandler(this)
        // The list index becomes the StreamListener kind, so reordering STREAMS would give each
        // channel another kind's handler.
        STREAMS.forEachIndexed { kind, name ->
            EventChannel(binding.binaryMessenger, "v2ray_box/$name").setStreamHandler(StreamListener(this, kind))
        }
        serviceStatus.observe(ServiceEventHandler(this, 0))
        (context as Application).registerActivityLifecycleCallbacks(activityTracker)
        context.registerComponentCallbacks(memoryCallbacks)
        // Connects at once and keeps the binding, so detach can disconnect it.
        connection = ServiceResult(context, this, true).also { it.connect() }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        connection?.disconnect()
        connection = null
        val context = binding.applicationContext as Application
        context.unregisterActivityLifecycleCallbacks(activityTracker)
        context.unregisterComponentCallbacks(memoryCallbacks)
        // Ends any running ping batch, so its late results are dropped.
        cancelPing("engine detached")
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val plugin = this
        // Each branch returns at once and answers result later from its coroutine; only unknown
        // methods are answered here.
        when (call.method) {
            "start" -> launch { StartWithLink(call, result, plugin)() }
            "start_with_json" -> launch { StartWithJson(call, result, plugin)() }
            "check_link_config" -> launch { CheckLinkConfig(result, call)() }
            "parse_share_link" -> launch { ParseShareLink(result, call)() }
            "parse_config_json" -> launch { ParseConfigJson(result, call)() }
            "find_free_port" -> launch { FindFreePort(result, call)() }
            "save_config_options" -> launch { SaveConfigOptions(result, call)() }
            "update_proxy_tag" -> launch { UpdateProxyTag(call, result, plugin)() }
            "get_installed_apps" -> launch(LoadInstalledAppsRoutine(result, null) as suspend CoroutineScope.() -> Unit)
            "ping" -> launch { ping(call, result) }
            else -> result.notImplemented()
        }
    }

    /**
     * GlobalScope ties the work to no lifecycle, so it keeps running after the engine detaches.
     */
    private fun launch(block: suspend CoroutineScope.() -> Unit) {
        GlobalScope.launch(Dispatchers.IO, block = block)
    }

    /** Pings every link of the batch; answers link -> latency once the batch ends. */
    private fun ping(call: MethodCall, result: MethodChannel.Result) {
        val args = call.arguments as Map<*, *>
        // links must be a list; a non-string item throws ClassCastException before any ping
        // starts.
        val links = (args["links"] as List<*>).map { it as String }
        // Timeout in milliseconds; it is 5000 when absent or not a number.
        val timeout = (args["timeout"] as? Number)?.toInt() ?: 5000
        // The start time serves as the session id; storing it makes any earlier batch's session
        // inactive.
        val session = System.nanoTime()
        pingSession.set(session)
        val handler = Handler(Looper.getMainLooper())
        val results = ConcurrentHashMap<String, Long>()
        val outbounds = ArrayList<OutboundConfig>()
        for (link in links) {
            // A link the resolver or parser rejects is marked -1 at once, gets its own main-thread
            // post and never reaches the pool.
            try {
                val kind = LinkUtils.resolveKind(PreferenceStore.getConfigType(), link)
                outbounds.add(OutboundConfig(link, ServiceHelper.parseShareLink(appContext!!, link, kind)))
            } catch (e: Exception) {
                results[link] = -1L
                handler.post(DelayedPostRunnable(this, session, link, 4))
            }
        }
        // One count per parsed outbound; with none, the count is 0 and await returns at once.
        val latch = CountDownLatch(outbounds.size)
        // The pool has 1 to 8 threads: 20 outbounds use 8, 3 use 3, and 0 still gets 1, since a
        // fixed pool of 0 threads throws.
        val executor = Executors.newFixedThreadPool(outbounds.size.coerceIn(1, 8), NamedThreadFactory("ping", threadCounter))
        for (outbound in outbounds) {
            executor.execute(PingBatchRunnable(this, session, results, outbound, timeout, handler, latch))
        }
        // Tasks already queued still run; the threads end once the queue drains.
        executor.shutdown()
        // Blocks this IO thread until the latch has been counted down once per outbound.
        latch.await()
        // Posted behind the batch's own events, so the answer comes after them.
        handler.post { result.success(HashMap(results)) }
    }

    /**
     * Zero marks that no session is running, so once cancelPing clears the field no session
     * matches, and a held 0 never does.
     */
    fun isPingSessionActive(session: Long): Boolean = session != 0L && pingSession.get() == session

    /** Ends the running ping session, so its late results are dropped. */
    fun cancelPing(reason: String) {
        // getAndSet makes the log line appear only when a session was running; repeated calls log
        // nothing.
        if (pingSession.getAndSet(0L) != 0L) Log.d(TAG, "ping cancelled: $reason")
    }

    /** One delay test of the config, given up after the timeout. */
    fun measureDelay(config: String, testUrl: String, timeout: Int, session: Long, proxy: String): Long {
        // Checked first, so a cancelled batch starts no more threads.
        if (!isPingSessionActive(session)) return -1L
        val task = FutureTask(OutboundDelayCallable(this, config, testUrl, timeout, proxy))
        Thread(task, "ping-delay").apply { isDaemon = true }.start()
        return try {
            // Waits at most timeout ms; with 5000, a test still running after 5 s yields -1. Only
            // a timeout maps to -1; an ExecutionException or an interrupt reaches the caller.
            task.get(timeout.toLong(), TimeUnit.MILLISECONDS) as Long
        } catch (e: TimeoutException) {
            // cancel(true) interrupts the worker thread.
            task.cancel(true)
            -1L
        }
    }

    /** Waits, up to the timeout, until the service reports Stopped. */
    suspend fun stopAndWait(timeoutMs: Long) {
        // Polls every 50 ms; on timeout, withTimeoutOrNull just returns, so the caller cannot tell
        // whether Stopped was reached.
        withTimeoutOrNull(timeoutMs) {
            while (serviceStatus.value != ServiceState.Stopped) delay(50)
        }
    }

    /** Starts the VPN service, which reads the stored config and core mode. */
    fun startService() {
        // Does nothing before an engine attaches, while appContext is still null.
        QuickConnectTileService.toggle(appContext ?: return, false)
    }

    override fun onStatus(status: Int) {
        // status is a ServiceState ordinal; an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        serviceStatus.setState(ServiceState.values()[status])
    }

    override fun onEvent(message: String?, alert: Int) {
        // alert is a ServiceAlert ordinal, indexed the same way; each event gets a new handler of
        // kind 1.
        ServiceEventHandler(this, 1).invoke(ServiceEvent(ServiceAlert.values()[alert], message))
    }

    override fun onMessage(message: String?) {
    }

    override fun onStringList(list: MutableList<Any?>?) {
    }

    override fun asBinder() = null

    override fun updateTraffic(uploadSpeed: Long, downloadSpeed: Long, uploadTotal: Long, downloadTotal: Long) {
        // Speeds and totals pass through unchanged, under the keys the Flutter side reads.
        statusSink?.success(
            mapOf("uplink" to uploadSpeed, "downlink" to downloadSpeed, "uplinkTotal" to uploadTotal, "downlinkTotal" to downloadTotal)
        )
    }

    override fun appendLog(line: String) {
        logSink?.success(mapOf("message" to line))
    }

    override fun clearLogs() {
        ClearedNotifier(this, 0).run()
    }

    /** A JSON text codec; decode refuses anything that is not whole, strict JSON. */
    class JsonCodec(pretty: Boolean) {
        /**
         * LONG_OR_DOUBLE decodes 5 as Long and 5.5 as Double, rather than turning every number
         * into Double. serializeNulls keeps null fields, and with HTML escaping off, '<' and '='
         * stay literal.
         */
        private val gson: Gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .setStrictness(Strictness.STRICT).disableHtmlEscaping().serializeNulls()
            .apply { if (pretty) setPrettyPrinting() }.create()

        /**
         * With Any as the target, results are maps, lists, strings, numbers, booleans or null.
         */
        fun decode(text: String): Any? = gson.fromJson(text, Any::class.java)

        fun encode(value: Any?): String = gson.toJson(value)
    }

    companion object {
        private const val TAG = "V2rayBoxPlugin"
        private val STREAMS = listOf("service_state", "events", "status", "ping", "logs")
        /**
         * One counter for all batches, passed to each NamedThreadFactory.
         */
        private val threadCounter = AtomicInteger()
        @JvmField var appContext: Context? = null
        @JvmField var packageManager: PackageManager? = null
        @JvmField var powerManager: PowerManager? = null
        @JvmField var notificationManager: NotificationManager? = null
        /**
         * LazyValueProvider kind 2 must yield a Gson, or the cast throws.
         */
        @JvmField val serializer = LazyValueProvider(2).invoke() as Gson
        /**
         * json writes compact text; configMapper pretty-prints.
         */
        @JvmField val json = JsonCodec(false)
        @JvmField val configMapper = JsonCodec(true)

        @JvmStatic
        fun isCurrent(plugin: BoxVpnService, token: Int) = plugin.startCounter.get() == token

        @JvmStatic
        fun isActive(plugin: BoxVpnService) = plugin.serviceStatus.value == ServiceState.Started

        /**
         * Port 0 makes the system pick any free port; the socket is closed before the number is
         * returned.
         */
        @JvmStatic
        fun findFreePort(): Int = ServerSocket(0).use { it.localPort }

        /**
         * Every negative value becomes -1 (for example -7 gives -1); 0 and positive values pass
         * through.
         */
        @JvmStatic
        fun normalizeLatency(raw: Long): Long = if (raw < 0) -1L else raw

        /** One outbound behind a local socks inbound on the port, in its engine's form. */
        @JvmStatic
        fun buildPingConfig(outbound: String, port: Int): String {
            // Throws JSONException unless outbound is a JSON object.
            val out = JSONObject(outbound)
            // A protocol key marks the form LinkUtils.xray builds, which names the port "port";
            // the form keyed by type names it "listen_port".
            val inbound = if (out.has("protocol")) {
                JSONObject().put("protocol", "socks").put("listen", "127.0.0.1").put("port", port)
            } else {
                JSONObject().put("type", "socks").put("listen", "127.0.0.1").put("listen_port", port)
            }
            return JSONObject().put("inbounds", JSONArray().put(inbound)).put("outbounds", JSONArray().put(out)).toString()
        }

        /** Sends a request to the running sing-box config's local HTTP API; true on a 2xx answer. */
        @JvmStatic
        fun request(plugin: BoxVpnService, path: String, method: String, body: String): Boolean {
            // Reads experimental.clash_api.external_controller, where SingboxConfigs.create puts
            // it; a missing level gives empty text, while an empty stored config makes JSONObject
            // throw.
            val api = JSONObject(PreferenceStore.getConfig()).optJSONObject("experimental")
                ?.optJSONObject("clash_api")?.optString("external_controller").orEmpty()
            // Without a controller nothing is sent and the answer is false.
            if (api.isBlank()) return false
            val connection = URL("http://$api$path").openConnection() as HttpURLConnection
            return try {
                connection.requestMethod = method
                // doOutput must be set before the body is written; the body is written even when
                // empty.
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
                // Only 2xx counts as success: 204 gives true, 404 false. An IOException still
                // propagates after the finally block disconnects.
                connection.responseCode in 200..299
            } finally {
                connection.disconnect()
            }
        }
    }
}
