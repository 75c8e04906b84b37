/*
 * Relays events from a bridge event channel to a Flutter event channel. The constructor installs
 * this object on both sides. onListen and onCancel set and clear eventSink, and send and
 * endOfStream write through it only while a listener is attached.
 */
package netview.plugin

import app.bridge.EventChannel
import app.bridge.EventHandler
import io.flutter.plugin.common.EventChannel as FlutterEventChannel

class EventChannelBridge(name: String, bridge: EventChannel, channel: FlutterEventChannel) : FlutterEventChannel.StreamHandler, EventHandler {

    val channelName = name
    val eventBridge = bridge

    val eventChannel: FlutterEventChannel = channel
    var eventSink: FlutterEventChannel.EventSink? = null

    init {
        eventChannel.setStreamHandler(this)
        eventBridge.handler = this
    }

    // Returns true when no listener is attached.
    override fun send(data: Any?): Boolean {
        // This is read before the call, so data sent with no listener is dropped and the caller
        // gets true.
        val isEmpty = eventSink == null
        eventSink?.success(data)
        return isEmpty
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    // Returns true when no listener is attached.
    override fun endOfStream(): Boolean {
        val isEmpty = eventSink == null
        eventSink?.endOfStream()
        return isEmpty
    }

    override fun onListen(arguments: Any?, sink: FlutterEventChannel.EventSink) {
        eventSink = sink
    }
}
