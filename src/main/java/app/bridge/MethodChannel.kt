/*
 * Runs named calls arriving over the bridge on the suspend handlers registered with this channel.
 * Construction registers the channel with the bridge, and handlers are added or removed by name.
 * Each callNative launches a coroutine on the main dispatcher that runs the handler and passes its
 * outcome, a NotImplementedResult or a ChannelError to the result callback.
 */
package app.bridge

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger

class MethodChannel(private val name: String) {
    var callHandler: MethodCallHandler? = null

    init {
        Logger.debug("Register method channel $name", tag = MethodChannel::class.simpleName)
        Bridge.registerMethodChannel(name, this)
    }

    /**
     * Keyed by method name; adding a name again replaces the earlier handler.
     */
    private val handlers = mutableMapOf<String, suspend (Any?) -> Any?>()

    fun callNative(methodName: String, args: Any?, result: (Any?) -> Unit) {
        Logger.verbose("[$name] Call native method $methodName: args=$args", tag = MethodChannel::class.simpleName)
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val res: Any? = if (!handlers.containsKey(methodName)) {
                Logger.infoLazy { "[$name] invokeMethod($methodName) failed, args:$args, method not found!" }
                NotImplementedResult()
            } else {
                try {
                    handlers[methodName]?.invoke(args)
                } catch (e: Throwable) {
                    Logger.infoLazy { "[$name] invokeMethod($methodName) failed, args:$args, err: ${e.stackTraceToString()}" }
                    // The code is the exception's class name, or empty when that class has no
                    // simple name.
                    ChannelError(e::class.simpleName ?: "", e.message)
                }
            }
            // Handlers that return Unit are reported as a null result.
            when (res) {
                is Unit -> result(null)
                else -> result(res)
            }
        }
    }

    fun addMethodHandler(methodName: String, handler: suspend (Any?) -> Any?) {
        Logger.verbose("[$name] Register native method $methodName", tag = MethodChannel::class.simpleName)
        handlers[methodName] = handler
    }

    fun removeMethodHandler(methodName: String) {
        handlers.remove(methodName)
    }

}
