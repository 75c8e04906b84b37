/*
 * Exposes audio-session controls to the bridge as a RouteModule, or passes everything on to a
 * Bluetooth plugin, depending on the id given at construction. For the audio-session setup, the
 * constructor opens a method channel and an event channel and creates a dispatcher with three
 * threads. It also points AudioRoutingController's static listener at a sender bound to this
 * instance and builds four handler objects. registerHandlers adds those handlers to the method
 * channel under fixed names. unregisterHandlers removes them and then launches a fifth handler on
 * the dispatcher without waiting for it.
 */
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
    /**
     * Chooses the branch in the constructor and in both handler methods, and never changes after
     * construction.
     */
    public final int id;
    public final MethodChannel methodChannel;
    public final EventChannel eventChannel;
    /**
     * Pool of three threads that belongs to this instance. Only the teardown launched in
     * unregisterHandlers runs on it here.
     */
    public final CoroutineDispatcher dispatcher;
    public final Function2 activateHandler;
    public final Function2 deactivateHandler;
    public final Function2 enableSpeakerHandler;
    public final Function2 disableSpeakerHandler;
    /**
     * Non-null only when id is 1. In that case the channel, dispatcher and handler fields above
     * are all null.
     */
    public final BluetoothPlugin bluetooth;

    public AudioSessionBridgePlugin(int id) {
        this.id = id;
        switch (id) {
            case 1:
                // The Bluetooth module's channels, pool and handlers are BluetoothPlugin's own.
                this.bluetooth = new BluetoothPlugin();
                this.methodChannel = null;
                this.eventChannel = null;
                this.dispatcher = null;
                this.activateHandler = null;
                this.deactivateHandler = null;
                this.enableSpeakerHandler = null;
                this.disableSpeakerHandler = null;
                break;
            default:
                this.bluetooth = null;
                MethodChannel methodChannel = new MethodChannel("nv_sdk_audio_session_method");
                this.methodChannel = methodChannel;
                EventChannel eventChannel = new EventChannel("nv_sdk_audio_session_event");
                this.eventChannel = eventChannel;
                // A new pool is made each time an instance is built with an id other than 1.
                CoroutineDispatcher dispatcher = ThreadPoolDispatcherKt.newFixedThreadPoolContext(3, "netvue.prilevex.audio-session");
                this.dispatcher = dispatcher;
                // This is a static assignment, so the most recently built audio-session instance
                // is the one whose state the controller reports. Building a second instance
                // replaces the first one's sender.
                AudioRoutingController.listener = AudioSessionHandlerKt.stateSender(this);
                // All four handlers are one class, told apart by the int passed in. Those ints are
                // not in name order (disable uses 2, enable uses 4), so keep each field paired
                // with its number when editing.
                AudioSessionHandler audioSessionHandlerInstance = new AudioSessionHandler(0);
                this.activateHandler = audioSessionHandlerInstance;
                AudioSessionHandler deactivateHandlerInstance = new AudioSessionHandler(1);
                this.deactivateHandler = deactivateHandlerInstance;
                AudioSessionHandler enableSpeakerHandler = new AudioSessionHandler(4);
                this.enableSpeakerHandler = enableSpeakerHandler;
                AudioSessionHandler disableSpeakerHandler = new AudioSessionHandler(2);
                this.disableSpeakerHandler = disableSpeakerHandler;
                break;
        }
    }

    @Override
    public final void registerHandlers() {
        int id = this.id;
        MethodChannel methodChannel = this.methodChannel;
        Function2 disableSpeakerHandler = this.disableSpeakerHandler;
        Function2 enableSpeakerHandler = this.enableSpeakerHandler;
        Function2 deactivateHandler = this.deactivateHandler;
        switch (id) {
            case 0:
                // Binds each method name the bridge can call to its handler. The names are the
                // keys the channel dispatches on.
                Pair[] entries = {
                        new Pair("activate", this.activateHandler),
                        new Pair("deactivate", deactivateHandler),
                        new Pair("enableSpeakerPhone", enableSpeakerHandler),
                        new Pair("disableSpeakerPhone", disableSpeakerHandler)
                };
                // Registration follows the map's entry order. The names here must match those
                // removed in unregisterHandlers, otherwise a method stays registered.
                for (Map.Entry entry : (Set<Map.Entry>) MapsKt.mapOf(entries).entrySet()) {
                    // methodChannel is null only for id 1, and id 1 takes the default branch, so
                    // this line only runs with a channel that the constructor built.
                    methodChannel.addMethodHandler((String) entry.getKey(), (Function2) entry.getValue());
                }
                return;
            default:
                // All registration for this id is delegated to the Bluetooth plugin.
                bluetooth.registerHandlers();
                return;
        }
    }

    @Override
    public final void unregisterHandlers() {
        int id = this.id;
        CoroutineDispatcher dispatcher = this.dispatcher;
        MethodChannel methodChannel = this.methodChannel;
        switch (id) {
            case 0: {
                // This list must stay in step with the names in registerHandlers.
                Iterator iterator = CollectionsKt.listOf(new String[]{"activate", "deactivate", "enableSpeakerPhone", "disableSpeakerPhone"}).iterator();
                while (iterator.hasNext()) {
                    methodChannel.removeMethodHandler((String) iterator.next());
                }
                // Teardown is launched on dispatcher after the methods are unregistered. The
                // method returns before that teardown finishes.
                BuildersKt.launch(GlobalScope.INSTANCE, dispatcher, CoroutineStart.DEFAULT, (Function2) new AudioSessionHandler(3));
                return;
            }
            default: {
                bluetooth.unregisterHandlers();
                return;
            }
        }
    }
}
