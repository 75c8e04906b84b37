package netview.plugin

import app.bridge.EventChannel
import app.bridge.EventDelegate
import fc.d_2

class EventChannelManager(flutterPluginBinding: ac.a_2.b_2) : EventDelegate {
    val pluginBinding = flutterPluginBinding
    val eventChannels = mutableMapOf<String, EventChannelBridge>()

    override fun register(name: String, eventChannel: EventChannel) {
        val edChannel = EventChannelBridge(name, eventChannel, d_2(pluginBinding.b(), name))
        // A second register under the same name replaces the earlier bridge in this map.
        eventChannels[name] = edChannel
    }
}
