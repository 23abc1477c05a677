/*
 * Static access to one SharedPreferences, created on the first preferences() call and rebuilt when
 * init gets a different context. Getters read the UI's keys with their prefix and the plug-in's
 * own keys without it. Setters use commit, so each value is written before the call returns.
 */
package app.dalrivik;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.v2ray_box.bg.VPNService;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The one preference store, FlutterSharedPreferences, shared with the UI, whose own keys carry the
 * "flutter." prefix. The plug-in keeps the started config, its name and core mode beside them.
 */
public final class PreferenceStore {
    public static Context context;
    /**
     * Lazy, so no store exists until first use; LazyValueProvider(0) must yield the
     * SharedPreferences that preferences() casts it to.
     */
    private static Lazy store = LazyKt.lazy(new LazyValueProvider(0));
    // Traffic baselines of the running session, kept by TrafficNotifier.
    public static long uploadBase;
    public static long downloadBase;
    public static boolean baseSet;

    /** A new application context gets a new store. */
    public static void init(Context appContext) {
        // The same context keeps the existing store; a new one swaps in a fresh lazy value, built
        // on the next read.
        if (context != appContext) {
            context = appContext;
            store = LazyKt.lazy(new LazyValueProvider(0));
        }
    }

    public static SharedPreferences preferences() {
        return (SharedPreferences) store.getValue();
    }

    /** The engine the UI chose, "xray" or "singbox", or null. */
    public static String getConfigType() {
        return preferences().getString("flutter.config_type", null);
    }

    /** "proxy" or "vpn". */
    public static String getProxyMode() {
        // When the UI has never set it, the mode is vpn.
        return preferences().getString("flutter.proxy_mode", "vpn");
    }

    public static void setConfig(String config) {
        // commit writes synchronously, so a getConfig call right after sees the new value.
        preferences().edit().putString("config", config).commit();
    }

    public static String getConfig() {
        // Empty text when nothing is stored; JSON parsing of it then throws.
        return preferences().getString("config", "");
    }

    public static void setName(String name) {
        preferences().edit().putString("name", name).commit();
    }

    public static String getName() {
        return preferences().getString("name", "");
    }

    public static void setCoreMode(String coreMode) {
        preferences().edit().putString("core_mode", coreMode).commit();
    }

    /** The core that the stored config is for, as setCoreMode stored it. */
    public static String getEngine() {
        // xray when setCoreMode has never run.
        return preferences().getString("core_mode", "xray");
    }

    public static Class<?> serviceClass() {
        return VPNService.class;
    }
}
