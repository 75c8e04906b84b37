/*
 * Creates an EventChannelBridge for each name the bridge registers, opening a Flutter event
 * channel of that name on the plugin's binary messenger.
 */
package netview.plugin

import app.bridge.EventChannel
import app.bridge.EventDelegate
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel as FlutterEventChannel

class EventChannelManager(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) : EventDelegate {
    val pluginBinding = flutterPluginBinding
    val eventChannels = mutableMapOf<String, EventChannelBridge>()

    override fun register(name: String, eventChannel: EventChannel) {
        val channelBridge = EventChannelBridge(name, eventChannel, FlutterEventChannel(pluginBinding.binaryMessenger, name))
        // A repeated name replaces the earlier bridge in the map.
        eventChannels[name] = channelBridge
    }
}
