/*
 * Connectivity callback that turns each network event (available, capabilities changed, lost) into
 * a coroutine launched in GlobalScope on the IO dispatcher. The system callback returns at once,
 * and the work runs on IO threads instead.
 */
package app.service2;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Single shared instance; registering and unregistering with the connectivity manager must use
     * this same object.
     */
    public static final NetworkChangeCallback instance = new NetworkChangeCallback();

    @Override
    public final void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        // GlobalScope jobs belong to no component's lifecycle, so a launched job can still be
        // running after the service has stopped.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new NetworkAvailableCoroutine(network, null));
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
        // Only the network is passed on; the capabilities object is null-checked but not given to
        // the coroutine.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new NetworkCapabilitiesCoroutine(network, null));
    }

    @Override
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new NetworkLostCoroutine(network, null));
    }
}
