package netview.plugin

import app.bridge.EventChannel
import app.bridge.EventHandler
import fc.d_2

class EventChannelBridge(name: String, bridge: EventChannel, channel: d_2) : d_2.d_3, EventHandler {

    val channelName = name
    val eventBridge = bridge

    val eventChannel: d_2 = channel
    var eventSink: d_2.b_2? = null

    init {
        // Hooks into both sides at construction, so the bridge is live as soon as it is built.
        eventChannel.d(this)
        eventBridge.setHandler(this)
    }

    // Returns true when no listener is attached.
    override fun success(data: Any?): Boolean {
        val isEmpty = eventSink == null
        eventSink?.a(data)
        return isEmpty
    }

    override fun b(arguments: Any?) {
        eventSink = null
    }

    // Returns true when no listener is attached.
    override fun endOfStream(): Boolean {
        val isEmpty = eventSink == null
        eventSink?.c()
        return isEmpty
    }

    override fun d(arguments: Any?, sink: d_2.b_2) {
        // Only one sink is held; a later call replaces it.
        eventSink = sink
    }
}
