/*
 * Network callback tied to one VPN service: each availability or capability event sets that
 * network as the service's only underlying network, and a lost network clears the setting.
 */
package app.service2;

import app.sync.SyncStrategy;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.example.v2ray_box.bg.VPNService;

/**
 * Keeps the VPN's underlying network set to whatever this callback last reported. Failures go to
 * SyncStrategy.failure rather than out of the callback.
 */
public final class UnderlyingNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final VPNService service;

    public UnderlyingNetworkCallback(VPNService service) {
        this.service = service;
    }

    @Override
    public final void onAvailable(Network network) {
        VPNService vpnService = this.service;
        try {
            vpnService.setUnderlyingNetworks(new Network[]{network});
        } catch (Throwable error) {
            SyncStrategy.failure(error);
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        VPNService vpnService = this.service;
        try {
            // Capability changes repeat the same single-network call, so a network that changes
            // its capabilities is set again as the underlying one.
            vpnService.setUnderlyingNetworks(new Network[]{network});
        } catch (Throwable error) {
            SyncStrategy.failure(error);
        }
    }

    @Override
    public final void onLost(Network network) {
        VPNService vpnService = this.service;
        try {
            // Passing null to setUnderlyingNetworks lets the system fall back to its default
            // network rather than a named one.
            vpnService.setUnderlyingNetworks(null);
        } catch (Throwable error) {
            SyncStrategy.failure(error);
        }
    }
}
