package netview.plugin

import app.bridge.MethodChannel
import app.bridge.MethodDelegate
import fc.k_2

class MethodChannelManager(flutterPluginBinding: ac.a_2.b_2) : MethodDelegate {
    val pluginBinding = flutterPluginBinding
    val methodChannels = mutableMapOf<String, MethodChannelBridge>()

    override fun register(name: String, methodChannel: MethodChannel) {
        val mdChannel = MethodChannelBridge(name, methodChannel, k_2(pluginBinding.b(), name))
        // Registering a name again replaces its earlier bridge; the map keeps only the latest.
        methodChannels[name] = mdChannel
    }
}
