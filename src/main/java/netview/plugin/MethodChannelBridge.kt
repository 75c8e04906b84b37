package netview.plugin

import app.bridge.ChannelError
import app.bridge.MethodCallHandler
import app.bridge.MethodChannel
import app.bridge.NotImplementedResult
import fc.j_2
import fc.k_2

class MethodChannelBridge(name: String, bridge: MethodChannel, channel: k_2) : k_2.c_2, MethodCallHandler {

    val channelName = name
    val methodBridge = bridge

    val methodChannel = channel

    init {
        methodChannel.e(this)
        methodBridge.setCallHandler(this)
    }

    override fun f(call: j_2, result: k_2.d_2) {
        // The reply goes out from the callback, whenever callNative invokes it.
        methodBridge.callNative(call.a, call.b) { data ->
            sendResult(result, data)
        }
    }

    companion object {
        fun sendResult(result: k_2.d_2, value: Any?) {
            // Marker types are checked first, so they are never sent back as plain values.
            if (value is NotImplementedResult) {
                result.c()
            } else if (value is ChannelError) {
                result.b(value.code, value.message, value.details)
            } else {
                result.a(value)
            }
        }
    }
}
