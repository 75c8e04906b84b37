/*
 * Routes method calls from a Flutter method channel to a bridge method channel and returns the
 * reply. Construction installs this object as the handler on both sides. onMethodCall passes the
 * method name and arguments to callNative, whose callback hands the reply to sendResult.
 */
package netview.plugin

import app.bridge.ChannelError
import app.bridge.MethodCallHandler
import app.bridge.MethodChannel
import app.bridge.NotImplementedResult
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel as FlutterMethodChannel

class MethodChannelBridge(name: String, bridge: MethodChannel, channel: FlutterMethodChannel) : FlutterMethodChannel.MethodCallHandler, MethodCallHandler {

    val channelName = name
    val methodBridge = bridge

    val methodChannel = channel

    init {
        methodChannel.setMethodCallHandler(this)
        methodBridge.callHandler = this
    }

    override fun onMethodCall(call: MethodCall, result: FlutterMethodChannel.Result) {
        methodBridge.callNative(call.method, call.arguments) { data ->
            sendResult(result, data)
        }
    }

    companion object {
        fun sendResult(result: FlutterMethodChannel.Result, value: Any?) {
            // The marker types are tested first. A NotImplementedResult becomes a notImplemented
            // reply and a ChannelError becomes an error reply. Any other value, null included, is
            // sent as success.
            if (value is NotImplementedResult) {
                result.notImplemented()
            } else if (value is ChannelError) {
                result.error(value.code, value.message, value.details)
            } else {
                result.success(value)
            }
        }
    }
}
