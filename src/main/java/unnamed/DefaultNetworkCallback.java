package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.Collections;

/** Sends the handler's sink the transports of the default network on each change, ["none"] when it is lost. */
public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
    private final NetworkStateStreamHandler handler;

    public DefaultNetworkCallback(NetworkStateStreamHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        handler.mainHandler.post(new ConnectivityRunnable(handler, ConnectivityHolder.capabilitiesToList(capabilities)));
    }

    @Override
    public void onLost(Network network) {
        handler.mainHandler.post(new ConnectivityRunnable(handler, new ArrayList<>(Collections.singletonList("none"))));
    }
}
