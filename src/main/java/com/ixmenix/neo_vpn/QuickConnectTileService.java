/*
 * Keeps a quick-settings tile in step with the VPN service and switches the service on or off from
 * it. While the panel listens, the lazily built connection stays bound. The service reports back
 * through onStatus, which stores the status and repaints the tile, and onStopListening unbinds
 * again. onClick reads the stored status to choose between the close broadcast and a start, and
 * both are done by the static toggle, which the quick-toggle broadcast callback also calls. If VPN
 * consent is still needed, the click opens the app instead.
 */
package com.ixmenix.neo_vpn;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import java.util.List;

import app.dalrivik.PreferenceStore;
import app.dalrivik.ServiceCallback;
import app.service.ServiceSupplier;
import app.service2.ServiceResult;
import kotlin.Lazy;
import kotlin.LazyKt;
import launcher.IntentFactory;
import state.ServiceState;

/**
 * The quick-settings tile. While the panel shows it, it stays bound to the VPN service and its
 * state follows the service's status. A click stops a running VPN and starts a stopped one, or
 * opens the app when VPN permission is still missing.
 */
public final class QuickConnectTileService extends TileService implements ServiceCallback {
    /**
     * Built on first use by onStartListening, so the binding object exists only once the tile is
     * shown; later listen cycles reuse the same instance.
     */
    private final Lazy connection = LazyKt.lazy(new ServiceSupplier(0, this));
    /**
     * Written from onStatus and read by onClick, hence volatile; starting at Stopped means a click
     * before any status arrives starts the VPN.
     */
    private volatile int status = ServiceState.Stopped.ordinal();

    /**
     * Stops the VPN when running; otherwise marks it wanted by the user and starts the service,
     * which starts with the stored config.
     */
    public static void toggle(Context context, boolean running) {
        if (running) {
            // setPackage keeps the close broadcast inside this app's own package.
            context.sendBroadcast(new Intent("com.example.v2ray_box.SERVICE_CLOSE").setPackage(context.getPackageName()));
            return;
        }
        // init has to run before preferences() is read here.
        PreferenceStore.init(context.getApplicationContext());
        PreferenceStore.preferences().edit().putBoolean("flutter.started_by_user", true).apply();
        Intent intent = new Intent(context, PreferenceStore.serviceClass());
        // From API 26 a service started while the app is in the background must be started as a
        // foreground service.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        ((ServiceResult) this.connection.getValue()).connect();
    }

    @Override
    public void onStopListening() {
        ((ServiceResult) this.connection.getValue()).disconnect();
        super.onStopListening();
    }

    @Override
    public void onClick() {
        super.onClick();
        // prepare returns a consent intent while the user has not yet allowed this app's VPN, and
        // null once it is allowed.
        if (VpnService.prepare(this) != null) {
            startActivityAndCollapse(IntentFactory.createLaunchIntent(this, "tile"));
            return;
        }
        // The status is compared by ordinal, so it relies on the order fixed in ServiceState.
        toggle(this, this.status == ServiceState.Started.ordinal());
    }

    @Override
    public void onStatus(int status) {
        this.status = status;
        Tile tile = getQsTile();
        // There is no tile while the panel is not listening; the status is still stored above for
        // the next click.
        if (tile == null) return;
        if (status == ServiceState.Started.ordinal()) {
            tile.setState(Tile.STATE_ACTIVE);
        } else if (status == ServiceState.Stopped.ordinal()) {
            tile.setState(Tile.STATE_INACTIVE);
        } else {
            // Starting or Stopping: no click until the service settles.
            tile.setState(Tile.STATE_UNAVAILABLE);
        }
        tile.updateTile();
    }

    @Override
    public void onEvent(String message, int alert) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onStringList(List list) {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
