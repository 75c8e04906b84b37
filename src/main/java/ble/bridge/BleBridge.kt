/*
 * Exposes BLE device operations to a method channel and streams device messages out on an event
 * channel. registerHandlers binds seven named suspend handlers. Each handler reads its arguments
 * from a map, then switches to a shared four-thread dispatcher to call BleDeviceManager. Scanning
 * installs a listener that relays device messages to the event channel. unregisterHandlers removes
 * the same names, then ends the event stream and closes the dispatcher.
 */
package ble.bridge

import app.ble.BleDeviceManager
import app.ble.BridgeListener
import app.ble.CloudServiceInfo
import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

/**
 * Receives the raw argument map, which is null when the caller sends none, and returns the
 * handler's result.
 */
private typealias Handler = suspend (Map<*, *>?) -> Any?

class BleBridge : RouteModule {

    private val methodChannel = MethodChannel("nv_ble_device_manager")

    private val eventChannel = EventChannel("nv_ble_device_manager_event")

    // Every handler runs its device work on this four-thread dispatcher, and unregisterHandlers
    // closes it.
    private val scope = newFixedThreadPoolContext(4, "netvue.prilevex.ble.mgr")

    // scanTime and sendInterval are both optional. If a value is present but is not an Int, the
    // cast throws here, outside the try block, so that error is not logged.
    private val scanBleDevicesHandler: Handler = { args: Map<*, *>? ->
        val scanTime = args?.get("scanTime") as Int?
        val sendInterval = args?.get("sendInterval") as Int?
        withContext(scope) {
            try {
                // Each scan call hands BleDeviceManager a fresh listener before scanning starts.
                BleDeviceManager.setBridge(object : BridgeListener {
                    // Forwards data reported by a device to the event channel.
                    override fun onMessage(data: String) {
                        // launch returns at once, so onMessage does not wait for the event to be
                        // delivered.
                        GlobalScope.launch {
                            eventChannel.send(data)
                        }
                    }
                })
                sendInterval?.let {
                    // Clamped to 0..1000 ms, so 5000 becomes 1000 and -3 becomes 0; with no
                    // sendInterval the interval stays as it was.
                    CloudServiceInfo.ChannelConfig.sendInterval = it.coerceIn(0, 1000)
                }
                BleDeviceManager.startScan(scanTime)
            } catch (e: Exception) {
                // Failures from setting the listener or starting the scan are logged with their
                // stack trace and not rethrown.
                Logger.error("BleSdk.scanBleDevices error: ${e.stackTraceToString()}")
            }
        }
    }

    // data and deviceId are required. A missing value throws IllegalArgumentException naming the
    // argument, and a non-string value fails the cast.
    private val sendDataHandler: Handler = { args: Map<*, *>? ->
        val data: String = requireNotNull(args?.get("data") as String?) {
            throw IllegalArgumentException("Missing Argument data")
        }
        val deviceId: String = requireNotNull(args?.get("deviceId") as String?) {
            throw IllegalArgumentException("Missing Argument deviceId")
        }
        withContext(scope) {
            // Unlike scan and stopScan, errors from sendData are not caught and reach the caller.
            BleDeviceManager.sendData(deviceId, data)
        }
    }

    // Takes no arguments, and failures are only logged.
    private val stopScanHandler: Handler = {
        withContext(scope) {
            try {
                BleDeviceManager.stopScan()
            } catch (e: Exception) {
                Logger.error("BleSdk.stopDiscoverDevices error: ${e.stackTraceToString()}")
            }
        }
    }

    // Like disconnect, this requires deviceId and lets errors from the manager reach the caller.
    private val connectHandler: Handler = { args: Map<*, *>? ->
        val deviceId: String = requireNotNull(args?.get("deviceId") as String?) {
            throw IllegalArgumentException("Missing Argument deviceId")
        }
        withContext(scope) {
            BleDeviceManager.connectDevice(deviceId)
        }
    }

    private val disconnectHandler: Handler = { args: Map<*, *>? ->
        val deviceId: String = requireNotNull(args?.get("deviceId") as String?) {
            throw IllegalArgumentException("Missing Argument deviceId")
        }
        withContext(scope) {
            BleDeviceManager.disconnectDevice(deviceId)
        }
    }

    private val closeAllConnectionHandler: Handler = { args: Map<*, *>? ->
        val deviceId = args?.get("deviceId") as String?
        withContext(scope) {
            // deviceId is optional here, and null is passed when it is absent.
            BleDeviceManager.disconnectOthers(deviceId)
        }
    }

    private val getDeviceStatusHandler: Handler = { args: Map<*, *>? ->
        val deviceId: String = requireNotNull(args?.get("deviceId") as String?) {
            throw IllegalArgumentException("Missing Argument deviceId")
        }
        withContext(scope) {
            // An unknown deviceId gives a null node and then null info, which Json encodes as the
            // string "null".
            val node = BleDeviceManager.findDeviceNode(deviceId)
            val info = node?.getDeviceInfo()
            Json.encodeToString(info)
        }
    }

    override fun registerHandlers() {
        val methods: Map<String, Handler> =
            mapOf(
                "sendData" to sendDataHandler,
                "stopScan" to stopScanHandler,
                "scanBleDevices" to scanBleDevicesHandler,
                "getDeviceStatus" to getDeviceStatusHandler,
                "connect" to connectHandler,
                "disconnect" to disconnectHandler,
                "closeAllConnection" to closeAllConnectionHandler,
            )
        methods.forEach { (method: String, handler: Handler) ->
            methodChannel.addMethodHandler(method) { handler(it as Map<*, *>?) }
        }
    }

    override fun unregisterHandlers() {
        // These names must match the keys registered in registerHandlers, or a handler stays
        // registered.
        listOf(
            "sendData",
            "stopScan",
            "scanBleDevices",
            "getDeviceStatus",
            "connect",
            "disconnect",
            "closeAllConnection",
        ).forEach { method ->
            methodChannel.removeMethodHandler(method)
        }

        // Runs after the handlers are removed; unregisterHandlers returns without waiting for it.
        GlobalScope.launch(scope) {
            // Tells event listeners that no further events follow, before the dispatcher is
            // closed.
            eventChannel.endOfStream()
            scope.close()
        }
    }
}
