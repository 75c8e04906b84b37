/*
 * Creates a MethodChannelBridge for each name the bridge registers, opening a Flutter method
 * channel of that name on the plugin's binary messenger.
 */
package netview.plugin

import app.bridge.MethodChannel
import app.bridge.MethodDelegate
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel as FlutterMethodChannel

class MethodChannelManager(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) : MethodDelegate {
    val pluginBinding = flutterPluginBinding
    val methodChannels = mutableMapOf<String, MethodChannelBridge>()

    override fun register(name: String, methodChannel: MethodChannel) {
        val channelBridge = MethodChannelBridge(name, methodChannel, FlutterMethodChannel(pluginBinding.binaryMessenger, name))
        // A repeated name replaces the earlier bridge in the map.
        methodChannels[name] = channelBridge
    }
}
