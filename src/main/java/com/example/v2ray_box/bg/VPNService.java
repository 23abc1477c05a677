/*
 * Hosts the VpnService. onCreate builds its BoxService and registers the underlying-network
 * callback, start commands go to BoxService, and onDestroy unregisters the callback before running
 * the service task. Binds made with the system VpnService action get the platform's binder; every
 * other bind gets BoxService's ServiceBinder. A revoked VPN stops through a coroutine on the main
 * dispatcher.
 */
package com.example.v2ray_box.bg;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.IBinder;

import androidx.lifecycle.LifecycleCoroutineScope;

import app.dalrivik.LazyValueProvider;
import app.dalrivik.PreferenceStore;
import app.service.ServiceSupplier;
import app.service2.BoxService;
import app.service2.ServiceStopContinuation;
import app.service2.ServiceTaskRunnable;
import app.service2.UnderlyingNetworkCallback;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * The VPN service. Its BoxService runs the core; bound clients get the ServiceBinder. While it
 * exists, the VPN's underlying network follows the device's internet-capable networks.
 */
public final class VPNService extends VpnService {
    public BoxService boxService;
    private final LifecycleCoroutineScope scope = new LifecycleCoroutineScope();
    private UnderlyingNetworkCallback networkCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences are set up before BoxService exists, because its start reads the stored
        // config, engine and name.
        PreferenceStore.init(getApplicationContext());
        this.boxService = new BoxService(this, this.scope);
        this.networkCallback = new UnderlyingNetworkCallback(this);
        ((ConnectivityManager) new ServiceSupplier(3, this).invoke())
                .registerNetworkCallback((NetworkRequest) new LazyValueProvider(1).invoke(), this.networkCallback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.boxService.onStartCommand();
        // With START_NOT_STICKY, a service killed by the system is not restarted until the next
        // explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with the VpnService action; the app's clients get the service binder.
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return this.boxService.binder;
    }

    @Override
    public void onRevoke() {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ServiceStopContinuation(this, null));
    }

    @Override
    public void onDestroy() {
        ((ConnectivityManager) new ServiceSupplier(3, this).invoke()).unregisterNetworkCallback(this.networkCallback);
        // Unregistering above pairs with the registration in onCreate and uses the same callback
        // object.
        new ServiceTaskRunnable(this.boxService, 0).run();
        super.onDestroy();
    }
}
