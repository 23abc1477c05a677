/*
 * Keeps an ordered list of the device's networks with the default one at index 0, shared
 * statically by every BoxPlatform instance. follow registers one callback for the running service
 * and clears the list on each switch. setDefault and lost reorder or trim the list and then report
 * the new head to the followed service.
 */
package app.service2;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device side that the core asks about: the device's networks, the default one first. While a
 * core runs, NetworkChangeCallback keeps the list through its coroutines, and bound clients hear
 * each change of the default network as a message.
 */
public final class BoxPlatform {
    private static final List<Network> networks = new CopyOnWriteArrayList<>();
    private static volatile BoxService following;

    /** The network at the index, the default one at 0, or null. */
    public final Network lookup(int index) {
        // An index outside the list, or any index while the list is empty, gives null rather than
        // throwing.
        return index >= 0 && index < networks.size() ? networks.get(index) : null;
    }

    /** Follows the device's default network for the service; a null service stops following. */
    static synchronized void follow(BoxService service, ConnectivityManager connectivity) {
        // Following the same service again does nothing, so the callback is never registered twice
        // for it.
        if (service == following) return;
        if (following != null) connectivity.unregisterNetworkCallback(NetworkChangeCallback.instance);
        following = service;
        networks.clear();
        if (service != null) connectivity.registerDefaultNetworkCallback(NetworkChangeCallback.instance);
    }

    static void setDefault(Network network) {
        // Removing first keeps each network in the list at most once: with [A, B], setDefault(B)
        // gives [B, A].
        networks.remove(network);
        networks.add(0, network);
        report();
    }

    static void lost(Network network) {
        networks.remove(network);
        report();
    }

    private static void report() {
        BoxService service = following;
        if (service != null) {
            service.writeLog("default network: " + new ItemLookupFunction(service, 0).invoke(0));
        }
    }
}
