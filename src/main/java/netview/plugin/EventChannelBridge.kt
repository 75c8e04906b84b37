package netview.plugin

import app.bridge.EventChannel
import app.bridge.EventHandler
import io.flutter.plugin.common.EventChannel as d_2

class EventChannelBridge(name: String, bridge: EventChannel, channel: d_2) : d_2.StreamHandler, EventHandler {

    val channelName = name
    val eventBridge = bridge

    val eventChannel: d_2 = channel
    var eventSink: d_2.EventSink? = null

    init {
        // Hooks into both sides at construction, so the bridge is live as soon as it is built.
        eventChannel.setStreamHandler(this)
        eventBridge.handler = this
    }

    // Returns true when no listener is attached.
    override fun canHandle(data: Any?): Boolean {
        val isEmpty = eventSink == null
        eventSink?.success(data)
        return isEmpty
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    // Returns true when no listener is attached.
    override fun isEnabled(): Boolean {
        val isEmpty = eventSink == null
        eventSink?.endOfStream()
        return isEmpty
    }

    override fun onListen(arguments: Any?, sink: d_2.EventSink) {
        // Only one sink is held; a later call replaces it.
        eventSink = sink
    }
}
