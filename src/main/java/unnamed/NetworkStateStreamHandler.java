/*
 * Streams the current network capability list to a Flutter event channel. onListen saves the event
 * sink, registers a default-network callback tied to this handler, and posts the active network's
 * capabilities to the main thread as the first event. Later broadcasts delivered to onReceive send
 * a fresh list through the same sink, and onCancel unregisters the callback.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.EventChannel.StreamHandler;

import java.util.ArrayList;

public final class NetworkStateStreamHandler extends BroadcastReceiver implements StreamHandler {
    public EventSink eventSink;
    public final ConnectivityHolder connectivityHolder;
    public DefaultNetworkCallback networkCallback;
    /**
     * Bound to the main looper so ConnectivityRunnable runs on the main thread, the thread Flutter
     * expects event sinks to be called on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetworkStateStreamHandler(ConnectivityHolder connectivityHolder) {
        this.connectivityHolder = connectivityHolder;
    }

    @Override
    public final void onCancel(Object arguments) {
        DefaultNetworkCallback networkCallback = this.networkCallback;
        // The null check makes a cancel without a prior listen, or a repeated cancel, do nothing.
        if (networkCallback != null) {
            connectivityHolder.connectivityManager.unregisterNetworkCallback(networkCallback);
            this.networkCallback = null;
        }
    }

    @Override
    public final void onListen(Object arguments, EventSink events) {
        this.eventSink = events;
        DefaultNetworkCallback networkCallback = this.networkCallback = new DefaultNetworkCallback(this);
        connectivityHolder.connectivityManager.registerDefaultNetworkCallback(networkCallback);
        ConnectivityManager connectivityManager = connectivityHolder.connectivityManager;
        ArrayList types = ConnectivityHolder.capabilitiesToList(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()));
        this.mainHandler.post(new ConnectivityRunnable(this, types));
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        EventSink eventSink = this.eventSink;
        // A broadcast that arrives before onListen has set a sink is dropped.
        if (eventSink != null) {
            ConnectivityManager connectivityManager = connectivityHolder.connectivityManager;
            eventSink.success(ConnectivityHolder.capabilitiesToList(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())));
        }
    }
}
