/*
 * Handles "notifyNetworkChanged" calls arriving on a method channel. Each call's payload is parsed
 * on a private single-thread dispatcher. The integer codes are mapped to ConnectivityCode values
 * and published to ConnectivitySink. registerHandlers installs the handler and recreates the
 * dispatcher if an earlier unregisterHandlers shut it down. unregisterHandlers closes the
 * dispatcher and removes the handler on the main dispatcher.
 */
package flutter.connectivity

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.devicesettings.DispatchProvider
import app.value.convert.lenientJson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutorService
import logging.Logger
import unnamed.ConnectivityCode
import unnamed.ConnectivitySink

class NetworkConnectivityPlugin : RouteModule {
    private val channel = MethodChannel("nv_network_connectivity")

    // Single-thread dispatcher on which incoming results are parsed.
    private var dispatcher = newSingleThreadContext("acme.prilevex.connectivity")

    /**
     * Expects a map whose "result" entry is a JSON string. Cast, decoding and other failures are
     * caught and logged, so the channel handler never throws.
     */
    private suspend fun parseResult(data: Any?) {
        try {
            val result = (data as Map<*, *>?)?.get("result") as String?

            if (!result.isNullOrEmpty()) {
                val activeCodes =
                    lenientJson
                        .decodeFromString(
                            deserializer = FKBConnectivityResult.serializer(),
                            string = result,
                        ).codes
                        .mapNotNull {
                            // A code for which fromCode returns null is logged and dropped rather
                            // than discarding the whole result.
                            ConnectivityCode.fromCode(it).also { code ->
                                if (code == null) {
                                    Logger.warning(
                                        message = "Failed to parse connectivity result with code: $it!",
                                        tag = "NetworkConnectivity",
                                    )
                                }
                            }
                        }.toSet()

                // If every code was unknown, an empty set is still published.
                ConnectivitySink.publish(codes = activeCodes)
            } else {
                Logger.warning(message = "Received empty network connectivity result!", tag = "NetworkConnectivity")
            }
        } catch (t: Throwable) {
            Logger.error(message = "Failed to parse results: ${t.stackTraceToString()}", tag = "[NetworkConnectivity]")
        }
    }

    override fun registerHandlers() {
        // A closed dispatcher's executor rejects work, so a fresh one is needed before withContext
        // can run parsing again.
        if ((dispatcher.executor as ExecutorService).isShutdown) dispatcher = newSingleThreadContext("acme.prilevex.connectivity")
        mapOf<String, suspend (Any?) -> Unit>(
            "notifyNetworkChanged" to { data -> withContext(dispatcher) { parseResult(data) } },
        ).forEach { (name, handler) ->
            channel.addMethodHandler(methodName = name, handler = handler)
        }
    }

    // Unregisters the method handlers on the main dispatcher.
    override fun unregisterHandlers() {
        // This stops the parsing thread, and a later registerHandlers call recreates it.
        dispatcher.close()
        GlobalScope
            .launch(
                context = DispatchProvider.main(),
            ) {
                listOf("notifyNetworkChanged")
                    .forEach { channel.removeMethodHandler(methodName = it) }
            }
    }
}
