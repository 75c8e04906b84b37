package audio.session;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.ble2.BluetoothPlugin;
import app.bridge.EventChannel;
import app.bridge.MethodChannel;
import app.bridge.RouteModule;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.ThreadPoolDispatcherKt;

/**
 * The constructor builds the Bluetooth setup only for id 1 and the audio-session setup for every
 * other id. registerHandlers and unregisterHandlers treat only 0 as audio session. Only ids 0 and 1
 * pair the two consistently. Id 1 hands on to app.ble2.BluetoothPlugin, the one built.
 */
public final class AudioSessionBridgePlugin implements RouteModule {
    public final int $id;
    public final MethodChannel methodChannel;
    public final EventChannel eventChannel;
    public final CoroutineDispatcher coroutineScope;
    public final Function2 primaryHandler;
    public final Function2 secondaryHandler;
    public final Function2 tertiaryHandler;
    public final Function2 quaternaryHandler;
    public final BluetoothPlugin bluetooth;

    public AudioSessionBridgePlugin(int i) {
        this.$id = i;
        switch (i) {
            case 1:
                // The Bluetooth module's channels, pool and handlers are BluetoothPlugin's own.
                this.bluetooth = new BluetoothPlugin();
                this.methodChannel = null;
                this.eventChannel = null;
                this.coroutineScope = null;
                this.primaryHandler = null;
                this.secondaryHandler = null;
                this.tertiaryHandler = null;
                this.quaternaryHandler = null;
                break;
            default:
                this.bluetooth = null;
                MethodChannel methodChannel = new MethodChannel("nv_sdk_audio_session_method");
                this.methodChannel = methodChannel;
                EventChannel eventChannel = new EventChannel("nv_sdk_audio_session_event");
                this.eventChannel = eventChannel;
                CoroutineDispatcher coroutineScope = ThreadPoolDispatcherKt.newFixedThreadPoolContext(3, "netvue.prilevex.audio-session");
                this.coroutineScope = coroutineScope;
                // This assigns a static listener, so building a second audio-session instance
                // replaces the listener set by the first.
                AudioRoutingController.listener = AudioSessionHandlerKt.stateSender(this);
                AudioSessionHandler audioSessionHandlerInstance = new AudioSessionHandler(0);
                this.primaryHandler = audioSessionHandlerInstance;
                AudioSessionHandler deactivateHandlerInstance = new AudioSessionHandler(1);
                this.secondaryHandler = deactivateHandlerInstance;
                AudioSessionHandler enableSpeakerHandler = new AudioSessionHandler(4);
                this.tertiaryHandler = enableSpeakerHandler;
                AudioSessionHandler disableSpeakerHandler = new AudioSessionHandler(2);
                this.quaternaryHandler = disableSpeakerHandler;
                break;
        }
    }

    @Override
    public final void registerHandlers() {
        int i = this.$id;
        MethodChannel methodChannel = this.methodChannel;
        Function2 quaternaryHandler = this.quaternaryHandler;
        Function2 tertiaryHandler = this.tertiaryHandler;
        Function2 secondaryHandler = this.secondaryHandler;
        switch (i) {
            case 0:
                Pair[] entries = {
                        new Pair("activate", this.primaryHandler),
                        new Pair("deactivate", secondaryHandler),
                        new Pair("enableSpeakerPhone", tertiaryHandler),
                        new Pair("disableSpeakerPhone", quaternaryHandler)
                };
                // Registration follows the map's entry order. The names here must match those
                // removed in unregisterHandlers, otherwise a method stays registered.
                for (Map.Entry entry : (Set<Map.Entry>) MapsKt.mapOf(entries).entrySet()) {
                    methodChannel.addMethodHandler((String) entry.getKey(), (Function2) entry.getValue());
                }
                return;
            default:
                bluetooth.registerHandlers();
                return;
        }
    }

    @Override
    public final void unregisterHandlers() {
        int i = this.$id;
        CoroutineDispatcher coroutineScope = this.coroutineScope;
        MethodChannel methodChannel = this.methodChannel;
        switch (i) {
            case 0: {
                // This list must stay in step with the names in registerHandlers.
                Iterator iterator = CollectionsKt.listOf(new String[]{"activate", "deactivate", "enableSpeakerPhone", "disableSpeakerPhone"}).iterator();
                while (iterator.hasNext()) {
                    methodChannel.removeMethodHandler((String) iterator.next());
                }
                // Teardown is launched on coroutineScope after the methods are unregistered. The
                // method returns before that teardown finishes.
                BuildersKt.launch(GlobalScope.INSTANCE, coroutineScope, CoroutineStart.DEFAULT, (Function2) new AudioSessionHandler(3));
                return;
            }
            default: {
                bluetooth.unregisterHandlers();
                return;
            }
        }
    }
}
