/*
 * Exposes LAN device discovery over a method channel and pushes found devices out on an event
 * channel. Three handlers run their work on a three-thread pool. The first waits for a broadcast
 * that announces a given serial number, the second starts a general LAN scan, and the third
 * returns the currently discovered list as JSON. registerHandlers builds a new pool if an earlier
 * unregisterHandlers closed the old one, so handlers registered again still get a live pool.
 * Unregistering removes the handlers, ends the event stream and closes the pool on the main
 * dispatcher.
 */
package device

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.value.convert.JsonDefaults
import broadcast.BroadcastDiscovery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import lan.discover.LanDeviceDiscovery
import lan.discover.LanDeviceInfo
import logging.Logger
import java.util.concurrent.ExecutorService
import kotlin.coroutines.resume

/**
 * Device Discovery Manager
 *
 */
class DeviceDiscoveryManager : RouteModule {
    private val discoveryChannel = MethodChannel("nv_device_discovery_manager")
    private val eventChannel = EventChannel("nv_device_discovery_manager_event")

    /**
     * This is a var so that registerHandlers can put a fresh pool in place after the old one has
     * been closed.
     */
    private var scope = newFixedThreadPoolContext(3, "examplecorp.prilevex.device-discovery-mgr")

    override fun registerHandlers() {
        // A closed pool reports a shut-down executor, and tasks could no longer be dispatched to
        // it, so a replacement is built.
        if ((scope.executor as ExecutorService).isShutdown) {
            scope = newFixedThreadPoolContext(3, "examplecorp.prilevex.device-discovery-mgr")
        }
        discoveryChannel.addMethodHandler("searchLANDevice") {
            withContext(scope) {
                findLanDevice(it)
            }
        }
        discoveryChannel.addMethodHandler("searchLanDevices") {
            withContext(scope) {
                connect(it)
            }
        }
        discoveryChannel.addMethodHandler("getAllLanDevices") {
            withContext(scope) {
                buildDeviceListJson()
            }
        }
    }

    override fun unregisterHandlers() {
        // Captures the current pool so the deferred close acts on it, even if registerHandlers
        // replaces scope before the launched block runs.
        val pool = scope
        GlobalScope.launch(Dispatchers.Main) {
            listOf("searchLANDevice", "searchLanDevices", "getAllLanDevices").forEach {
                discoveryChannel.removeMethodHandler(it)
            }

            eventChannel.endOfStream()
            pool.close()
        }
    }

    /**
     * Encodes the discovery's current device list as a JSON array, using the lenient JSON
     * configuration.
     */
    private fun buildDeviceListJson(): String {
        val deviceList = LanDeviceDiscovery.getDevices()
        return JsonDefaults.lenientJson
            .encodeToString(ListSerializer(LanDeviceInfo.serializer()), deviceList)
    }

    /**
     * Find LAN Device through SN
     */
    suspend fun findLanDevice(payload: Any?): Number {
        // A null payload passes this cast and leaves sn null, which is reported as -1. A payload
        // that is not a map throws ClassCastException.
        payload as Map<*, *>?
        val sn = payload?.get("serialNumber") as String?
        val timeoutInS = payload?.get("timeoutInS") as Int? ?: 60

        // Result codes are -1 for an empty serial, -2 when the device is not found or an error
        // occurs, and 0 when it is found and an event is queued.
        if (sn.isNullOrEmpty()) {
            Logger.infoLazy {
                emptySerialMessage()
            }
            return -1
        }

        // For example, 30 s gives 30000 ms. Multiplying by a Long keeps large second counts from
        // overflowing Int.
        val timeoutInMs = timeoutInS * 1000L
        val result = try {
            // withTimeout throws when no matching broadcast arrives in time. The catch below turns
            // that, and any other error, into null.
            withTimeout(timeoutInMs) {
                suspendCancellableCoroutine<LanDeviceInfo> { cont ->
                    BroadcastDiscovery.subscribe(sn, timeoutInMs) { device, _ ->
                        cont.resume(device)
                    }
                }
            }
        } catch (t: Throwable) {
            Logger.error(message = "Device $sn cannot be found on the LAN. cause: ${t.message}", tag = DeviceDiscoveryManager::class.simpleName)
            null
        }

        if (result == null) return -2

        // The event is sent on its own coroutine, so the call returns 0 without waiting for
        // delivery.
        GlobalScope.launch {
            val jsonString = Json.encodeToString(LanDeviceInfo.serializer(), result)
            eventChannel.send(jsonString)
        }

        return 0
    }

    private fun connect(payload: Any?) {
        payload as Map<*, *>?

        val cleanSession = payload?.get("cleanSession") as Boolean? ?: false
        // Any number the channel delivers; otherwise the default is 5000 ms.
        val timeoutInMs = (payload?.get("timeoutMillis") as Number?)?.toLong() ?: 5000L

        // An empty payload starts discovery with cleanSession false and a 5000 ms timeout.
        return LanDeviceDiscovery.startDiscovery(cleanSession, timeoutInMs)
    }

    private fun emptySerialMessage() = "Failed with empty sn"
}
