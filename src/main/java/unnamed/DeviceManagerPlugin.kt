/*
 * Bridges one of three native feature sets to the browser, chosen once by kind: device queries
 * plus device property IO, live player allocation, or location lookups. The init block fills four
 * generically typed fields with a different type per kind. Register and dispose cast them back, so
 * each field must hold the type its kind expects. For the device manager, queries run on a
 * four-thread worker pool, and DeviceManager events are forwarded into an event flow. For live
 * players, the player map holds every allocated LivePlayer until it is freed or the plugin is
 * disposed.
 */
package unnamed

import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Bridge plugin shared by three managers, chosen by [kind]: 1 is the live player manager,
 * 2 the location manager and any other value the device manager.
 */
class DeviceManagerPlugin(val kind: Int) : BridgePlugin {
    /**
     * Named bridge channel that the handlers are registered on; its name is fixed per kind in
     * init.
     */
    val bridge: BrowserIntentHolder

    /** Device event flow (device manager), player map (live players) or the city search handler (location). */
    val eventFlow: Any

    /** Worker dispatcher (device manager), allocPlayer handler (live players) or the geometry search handler (location). */
    val dispatcher: Any

    /** Device listener (device manager), freeAllPlayers handler (live players) or the location update handler (location). */
    val deviceListener: Any

    /** Device IO bridge set on register (device manager), freePlayer handler (live players) or the location read handler (location). */
    var deviceIo: Any? = null

    /**
     * Every branch assigns bridge, eventFlow, dispatcher and deviceListener, as the vals require.
     * For the device manager, deviceIo stays null until register builds the IO bridge.
     */
    init {
        when (kind) {
            1 -> {
                bridge = BrowserIntentHolder("nv_sdk_live_player_mgr", true)
                eventFlow = LinkedHashMap<Any?, LivePlayer>()
                // These are function references bound to this instance. Register casts them to
                // suspend (Any?) -> Any? before handing them to the bridge.
                dispatcher = ::allocPlayer
                deviceIo = ::freePlayer
                deviceListener = ::freeAllPlayers
            }

            2 -> {
                bridge = BrowserIntentHolder("nv_location_manager", true)
                eventFlow = LocationService::searchLocationByCity
                dispatcher = LocationService::searchLocationByGeometry
                deviceIo = LocationService::getDeviceLocation
                deviceListener = LocationService::updateDeviceLocation
            }

            else -> {
                bridge = BrowserIntentHolder("nv_device_manager", true)
                eventFlow = ConnectionEventFlow("nv_device_manager_event")
                dispatcher = newFixedThreadPoolContext(4, "netvue.prilevex.device.mgr")
                // Forwards each DeviceManager event twice. It goes to the channel keyed by the
                // device id as (event, params), and to the "#" channel as (vid, event, params),
                // where the vid tells devices apart.
                deviceListener = object : DeviceManager.DeviceListener {
                    override fun onEvent(vid: String, event: String, params: Map<String, Any>) {
                        with(eventFlow as ConnectionEventFlow) {
                            emitEvent(vid, Pair(event, params))
                            emitEvent("#", Triple(vid, event, params))
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the handlers for the current kind. For kind 0 it also adds the device listener
     * under DeviceManager.lock and builds the device IO bridge. The casts hold only if init stored
     * the matching types.
     */
    @Suppress("UNCHECKED_CAST")
    override fun register() {
        when (kind) {
            0 -> {
                val listener = deviceListener as DeviceManager.DeviceListener
                DeviceManager.lock.withLock {
                    DeviceManager.listeners.add(listener)
                }
                mapOf(
                    "loadInitializeData" to ::loadInitializeData,
                    "getDeviceList" to ::getDeviceList,
                    "getDeviceBySerialNumber" to ::getDeviceBySerialNumber,
                    "getDeviceByDeviceId" to ::getDeviceByDeviceId,
                    "unbindDevice" to ::unbindDevice,
                    "getDeviceBasicInfo" to ::getDeviceBasicInfo,
                    "getDeviceInfoBySerialNumber" to ::getDeviceInfoBySerialNumber,
                    "syncProductsResource" to ::syncProductsResource
                ).forEach { (name, handler) ->
                    bridge.registerNativeMethod(name, handler)
                }

                // connector and configProvider are set before the method loop, which registers
                // through io.connector. They are also set before observeEvents starts on the IO
                // bridge's own dispatcher.
                val io = DeviceBridge()
                io.connector = BrowserIntentHolder("nv_device_io", true)
                io.configProvider = ConnectionEventFlow("nv_device_io_event")
                mapOf(
                    "readProperty" to io::readProperty,
                    "writeProperty" to io::updateProperty,
                    "sendCommand" to io::sendCommand,
                    "readProperties" to io::readProperties
                ).forEach { (name, handler) ->
                    io.connector?.registerNativeMethod(name, handler)
                }
                GlobalScope.launch(io.dispatcher) {
                    io.observeEvents()
                }
                // Stored only after the IO bridge is fully wired and its event observation has
                // been launched.
                deviceIo = io
            }

            1 -> {
                mapOf(
                    "allocPlayer" to (dispatcher as suspend (Any?) -> Any?),
                    "freePlayer" to (deviceIo as suspend (Any?) -> Any?),
                    "freeAllPlayers" to (deviceListener as suspend (Any?) -> Any?)
                ).forEach { (name, handler) ->
                    bridge.registerNativeMethod(name, handler)
                }
            }

            else -> {
                mapOf(
                    "searchLocationByCity" to (eventFlow as suspend (Any?) -> Any?),
                    "searchLocationByGeometry" to (dispatcher as suspend (Any?) -> Any?),
                    "getDeviceLotion" to (deviceIo as suspend (Any?) -> Any?),
                    "updateDeviceLotion" to (deviceListener as suspend (Any?) -> Any?)
                ).forEach { (name, handler) ->
                    bridge.registerNativeMethod(name, handler)
                }
            }
        }
    }

    /**
     * Kind 0 removes the device listener, kind 1 unregisters the player methods and releases all
     * players, and any other kind unregisters the four location method names.
     */
    override fun dispose() {
        when (kind) {
            0 -> {
                // The listener is removed in a launched coroutine, so dispose returns before the
                // removal takes place.
                GlobalScope.launch(Dispatchers.Default) {
                    DeviceManager.lock.withLock {
                        DeviceManager.listeners.remove(deviceListener)
                    }
                }
            }

            1 -> {
                val players = eventFlow as LinkedHashMap<*, *>
                // Names are unregistered before the players are released, so the bridge no longer
                // routes player calls here while the map is being emptied.
                for (name in listOf("allocPlayer", "freePlayer", "freeAllPlayers")) {
                    bridge.unregisterNativeMethod(name)
                }
                for (player in players.values) {
                    (player as LivePlayer).release()
                }
                players.clear()
            }

            else -> {
                for (name in listOf(
                    "searchLocationByCity", "searchLocationByGeometry",
                    "getDeviceLotion", "updateDeviceLotion"
                )) {
                    bridge.unregisterNativeMethod(name)
                }
            }
        }
    }

    private suspend fun loadInitializeData(args: Any?): Any? {
        DeviceManager.loadInitializeData()
        return null
    }

    private suspend fun getDeviceList(args: Any?): Any? {
        val map = args as Map<*, *>?
        val forceRefresh = map?.get("forceRefresh") as Boolean? ?: false
        val utmSource = map?.get("utmSource") as String?
        try {
            // Runs on the worker pool. A failure is logged with its failure result and rethrown,
            // so the caller sees the error, unlike the two lookups below, which return null.
            return withContext(dispatcher as CoroutineDispatcher) {
                DeviceManager.getDeviceList(forceRefresh, utmSource)
            } as String?
        } catch (e: Exception) {
            val result = e.toFailureResult()
            BridgeLogger.error { "getDeviceList(forceRefresh: $forceRefresh) failed: $result, ${e.message}" }
            throw e
        }
    }

    private suspend fun getDeviceBySerialNumber(args: Any?): Any? {
        val map = args as Map<*, *>?
        val serialNumber = map?.get("serialNumber") as String?
        val forceRefresh = map?.get("forceRefresh") as Boolean? ?: false
        // A null or empty serial number returns null without querying DeviceManager.
        if (serialNumber.isNullOrEmpty()) {
            BridgeLogger.error { "serialNumber is null or empty, forceRefresh: $forceRefresh" }
            return null
        }
        return try {
            withContext(dispatcher as CoroutineDispatcher) {
                DeviceManager.getDeviceBySerialNumber(serialNumber, forceRefresh)
            } as String?
        } catch (e: Exception) {
            val result = e.toFailureResult()
            BridgeLogger.error {
                "getDeviceBySerialNumber($serialNumber, forceRefresh: $forceRefresh) failed: $result, ${e.message}"
            }
            // The error is logged and becomes null, so the caller gets the same value as for an
            // empty serial number.
            null
        }
    }

    private suspend fun getDeviceByDeviceId(args: Any?): Any? {
        val map = args as Map<*, *>?
        val deviceId = map?.get("deviceId") as Int?
        val forceRefresh = map?.get("forceRefresh") as Boolean? ?: false
        // A missing map, missing key or null deviceId all return null without a query.
        if (deviceId == null) {
            BridgeLogger.error { "deviceId is null, forceRefresh: $forceRefresh" }
            return null
        }
        return try {
            withContext(dispatcher as CoroutineDispatcher) {
                DeviceManager.getDeviceById(deviceId, forceRefresh)
            } as String?
        } catch (e: Exception) {
            val result = e.toFailureResult()
            BridgeLogger.error {
                "getDeviceByDeviceId($deviceId, forceRefresh: $forceRefresh) failed: $result, ${e.message}"
            }
            // The error is logged and becomes null, as in the serial-number lookup.
            null
        }
    }

    private suspend fun unbindDevice(args: Any?): Any? {
        val map = args as Map<*, *>?
        val serialNumber = map?.get("serialNumber") as String?
        val result = try {
            // Throwing inside the try sends an empty serial number through the same catch as
            // unbind failures. Both come back as a failure result rather than as an exception.
            if (serialNumber.isNullOrEmpty()) {
                throw ResultCode.InvalidParam.generateException("serialNumber is null or empty!")
            }
            DeviceManager.unbindDevice(serialNumber)
            ResultCode.OK.toReturnResult("")
        } catch (e: Exception) {
            val failure = e.toFailureResult()
            BridgeLogger.error { "unbindDevice($serialNumber) failed: $failure, ${e.message}" }
            failure
        }
        // Both branches produce a result object, which is converted once here; success carries OK
        // with an empty payload.
        return result.toBridgeValue()
    }

    private suspend fun getDeviceBasicInfo(args: Any?): Any? {
        // A missing map, missing key or null deviceId returns null through the elvis. Otherwise
        // the worker pool's result from DeviceManager is returned unchanged.
        val deviceId = (args as Map<*, *>?)?.get("deviceId") as Int? ?: return null
        return withContext(dispatcher as CoroutineDispatcher) {
            DeviceManager.getDeviceBasicInfo(deviceId)
        }
    }

    private suspend fun getDeviceInfoBySerialNumber(args: Any?): Any? {
        val map = args as Map<*, *>?
        val serialNumber = map?.get("serialNumber") as String?
        if (serialNumber.isNullOrEmpty()) {
            // Thrown before the try, so the catch below does not log this error and it reaches the
            // caller directly.
            throw ResultCode.InvalidParam.generateException("serialNumber should not be empty")
        }
        try {
            // Uses Dispatchers.IO rather than the worker pool, and the DeviceInfo is encoded to a
            // JSON string before it is returned.
            val info = withContext(Dispatchers.IO) {
                DeviceManager.getDeviceInfo(serialNumber)
            }
            return Json.encodeToString(DeviceInfo.serializer(), info)
        } catch (e: Exception) {
            val result = e.toFailureResult()
            BridgeLogger.error { "getDeviceInfoBySerialNumber($serialNumber) failed: $result, ${e.message}" }
            throw e
        }
    }

    /**
     * Returns null after ProductManager.syncProducts finishes; any exception propagates to the
     * bridge.
     */
    private suspend fun syncProductsResource(args: Any?): Any? {
        ProductManager.syncProducts()
        return null
    }

    /**
     * The player is built from the raw arguments and stored under its own id. The returned id is
     * the key that freePlayer later expects.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun allocPlayer(args: Any?): Any? {
        val player = LivePlayer(args)
        (eventFlow as LinkedHashMap<Any?, LivePlayer>)[player.id] = player
        return player.id
    }

    /**
     * args is used as the player id. An unknown id leaves the map unchanged and releases nothing.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun freePlayer(args: Any?): Any? {
        (eventFlow as LinkedHashMap<Any?, LivePlayer>).remove(args)?.release()
        return null
    }

    /**
     * Releases and removes every player but keeps the three methods registered, unlike dispose for
     * kind 1.
     */
    private suspend fun freeAllPlayers(args: Any?): Any? {
        val players = eventFlow as LinkedHashMap<*, *>
        for (player in players.values) {
            (player as LivePlayer).release()
        }
        players.clear()
        return null
    }
}
