/*
 * Bridges Android connectivity to Flutter. Attaching to the engine builds the ConnectivityHolder
 * and a NetworkStateStreamHandler over it, then binds the method and status channels. Detaching
 * unbinds both channels and calls the stream handler's onCancel.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The connectivity plug-in: "check" answers the transports of the active network, and the status
 * channel streams them through NetworkStateStreamHandler.
 */
public final class ConnectivityPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    private ConnectivityHolder connectivity;
    private NetworkStateStreamHandler receiver;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The holder has to exist before the handler and before any check call, since both read
        // its manager.
        connectivity = new ConnectivityHolder((ConnectivityManager) binding.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        receiver = new NetworkStateStreamHandler(connectivity);
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "dev.fluttercommunity.plus/connectivity");
        methodChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(binding.getBinaryMessenger(), "dev.fluttercommunity.plus/connectivity_status");
        eventChannel.setStreamHandler(receiver);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        receiver.onCancel(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only check is answered; every other method name gets notImplemented.
        if ("check".equals(call.method)) {
            ConnectivityManager manager = connectivity.connectivityManager;
            // The active network's capabilities decide the answer; a null capabilities result
            // comes back as [none].
            result.success(ConnectivityHolder.capabilitiesToList(manager.getNetworkCapabilities(manager.getActiveNetwork())));
        } else {
            result.notImplemented();
        }
    }
}
