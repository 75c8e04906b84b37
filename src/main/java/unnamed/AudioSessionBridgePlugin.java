package unnamed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function2;

/**
 * The constructor builds the Bluetooth setup only for id 1 and the audio-session setup for every
 * other id. registerMethods and unregisterMethods treat only 0 as audio session. Only ids 0 and 1
 * pair the two consistently.
 */
public final class AudioSessionBridgePlugin implements BridgeHandlerRegistry {
    public final int $id;
    public final BrowserIntentHolder methodChannel;
    public final ConnectionEventFlow eventChannel;
    public final Dispatcher coroutineScope;
    public final Serializable primaryHandler;
    public final LambdaBase secondaryHandler;
    public final LambdaBase tertiaryHandler;
    public final LambdaBase quaternaryHandler;

    public AudioSessionBridgePlugin(int i) {
        this.$id = i;
        switch (i) {
            case 1:
                BrowserIntentHolder methodChannel2 = new BrowserIntentHolder("nv_ble_bluetooth_manager", true);
                this.methodChannel = methodChannel2;
                ConnectionEventFlow eventChannel2 = new ConnectionEventFlow("nv_ble_bluetooth_manager_event");
                this.eventChannel = eventChannel2;
                Dispatcher coroutineScope2 = LoggerFactory.create(2, "netvue.prilevex.ble.bluetooth.mgr");
                this.coroutineScope = coroutineScope2;
                SetSerializerFactory setSerializerFactory = new SetSerializerFactory(6);
                LazyTag lazyListenerHandler = new LazyTag(setSerializerFactory);
                this.primaryHandler = lazyListenerHandler;
                BluetoothListener startListenHandler = new BluetoothListener(this, null, 1);
                this.secondaryHandler = startListenHandler;
                BluetoothListener stopListenHandler = new BluetoothListener(this, null, 2);
                this.tertiaryHandler = stopListenHandler;
                BluetoothListener isBluetoothEnabledHandler = new BluetoothListener(this, null, 0);
                this.quaternaryHandler = isBluetoothEnabledHandler;
                break;
            default:
                BrowserIntentHolder methodChannel = new BrowserIntentHolder("nv_sdk_audio_session_method", true);
                this.methodChannel = methodChannel;
                ConnectionEventFlow eventChannel = new ConnectionEventFlow("nv_sdk_audio_session_event");
                this.eventChannel = eventChannel;
                Dispatcher coroutineScope = LoggerFactory.create(3, "netvue.prilevex.audio-session");
                this.coroutineScope = coroutineScope;
                // This assigns a static listener, so building a second audio-session instance
                // replaces the listener set by the first.
                AudioRoutingController.listener = new DispatchFunction2(this, 4);
                AudioSessionHandler audioSessionHandlerInstance = new AudioSessionHandler(this, null, 0);
                this.primaryHandler = audioSessionHandlerInstance;
                AudioSessionHandler deactivateHandlerInstance = new AudioSessionHandler(this, null, 1);
                this.secondaryHandler = deactivateHandlerInstance;
                // enableSpeakerPhone is a DeviceTaskCoroutine, not an AudioSessionHandler. The
                // casts in registerMethods rely on these exact types staying in these fields.
                DeviceTaskCoroutine enableSpeakerHandler = new DeviceTaskCoroutine(this, null, 14);
                this.tertiaryHandler = enableSpeakerHandler;
                AudioSessionHandler disableSpeakerHandler = new AudioSessionHandler(this, null, 2);
                this.quaternaryHandler = disableSpeakerHandler;
                break;
        }
    }

    @Override
    public final void registerMethods() {
        int i = this.$id;
        BrowserIntentHolder methodChannel = this.methodChannel;
        // Each case below casts the handler fields to the types that the matching constructor
        // branch stored.
        LambdaBase quaternaryHandler = this.quaternaryHandler;
        LambdaBase tertiaryHandler = this.tertiaryHandler;
        LambdaBase secondaryHandler = this.secondaryHandler;
        switch (i) {
            case 0:
                AudioSessionHandler audioSessionHandler = (AudioSessionHandler) this.primaryHandler;
                MethodEntry[] entries = {
                        new MethodEntry("activate", audioSessionHandler),
                        new MethodEntry("deactivate", (AudioSessionHandler) secondaryHandler),
                        new MethodEntry("enableSpeakerPhone", (DeviceTaskCoroutine) tertiaryHandler),
                        new MethodEntry("disableSpeakerPhone", (AudioSessionHandler) quaternaryHandler)
                };
                // Registration follows the map's entry order. The names here must match those
                // removed in unregisterMethods, otherwise a method stays registered.
                for (Map.Entry entry : (Set<Map.Entry>) MapFactory.of(entries).entrySet()) {
                    methodChannel.registerNativeMethod((String) entry.getKey(), (Function2) entry.getValue());
                }
                return;
            default:
                BluetoothListener bluetoothListener = (BluetoothListener) secondaryHandler;
                MethodEntry[] bluetoothEntries = {
                        new MethodEntry("startListenBluetooth", bluetoothListener),
                        new MethodEntry("stopListenBluetooth", (BluetoothListener) tertiaryHandler),
                        new MethodEntry("isBluetoothEnable", (BluetoothListener) quaternaryHandler)
                };
                for (Map.Entry entry : (Set<Map.Entry>) MapFactory.of(bluetoothEntries).entrySet()) {
                    methodChannel.registerNativeMethod((String) entry.getKey(), (Function2) entry.getValue());
                }
                return;
        }
    }

    @Override
    public final void unregisterMethods() {
        int i = this.$id;
        Dispatcher coroutineScope = this.coroutineScope;
        EmptyCoroutineScope emptyCoroutineScope = EmptyCoroutineScope.INSTANCE;
        BrowserIntentHolder methodChannel = this.methodChannel;
        switch (i) {
            case 0: {
                // This list must stay in step with the names in registerMethods.
                Iterator iterator = ListFactory.listOf(new String[]{"activate", "deactivate", "enableSpeakerPhone", "disableSpeakerPhone"}).iterator();
                while (iterator.hasNext()) {
                    methodChannel.unregisterMethod((String) iterator.next());
                }
                // Teardown is launched on coroutineScope after the methods are unregistered. The
                // method returns before that teardown finishes.
                CoroutineLauncher.launch(emptyCoroutineScope, coroutineScope, null, new AudioSessionHandler(this, null, 3), 2);
                return;
            }
            default: {
                Iterator iterator = ListFactory.listOf(new String[]{"startListenBluetooth", "stopListenBluetooth", "isBluetoothEnable"}).iterator();
                while (iterator.hasNext()) {
                    methodChannel.unregisterMethod((String) iterator.next());
                }
                // As with the audio session, Bluetooth teardown runs asynchronously after the
                // three methods are unregistered.
                CoroutineLauncher.launch(emptyCoroutineScope, coroutineScope, null, new BluetoothCheckCoroutine(this, null, 26), 2);
                return;
            }
        }
    }
}
