/*
 * Connects a device manager to the app's two named channels. Method calls on "nv_device_manager"
 * are routed to private handlers. Each handler reads its arguments from a map, calls DeviceManager
 * on a four-thread pool context and returns a JSON string, a ReturnResult or a value. Manager
 * events reach the class through a listener and are sent as JSON on "nv_device_manager_event";
 * each event is also handed to a DeviceIoBridge. registerHandlers must run before any calls
 * arrive. unregisterHandlers undoes it asynchronously and closes the pool, and scopeClosed makes
 * the next registerHandlers build a fresh pool.
 */
package device

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.value.convert.JsonDefaults
import app.device2.DeviceManager
import app.device2.DeviceManagerEvent
import app.device2.DeviceManagerEventType
import app.device2.DeviceManagerInitializeData
import devicemanager.DeviceManagerListener
import app.device7.DeviceModel
import app.device7.ProductsResource
import app.device7.isKnownModel
import devices2.GetDeviceBasicInfoResponse
import app.coroutines.AppDispatchers
import files.isId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import logging.Logger
import app.network.ErrorCode
import app.network.ReturnResult
import app.network.fromThrowable
import app.network.toJson

/**
 * Registered and unregistered as a RouteModule. The fields scope, scopeClosed and device are
 * shared between the two lifecycle methods and every handler.
 */
class DeviceBridge : RouteModule {
    private val methodChannel = MethodChannel("nv_device_manager")
    private val eventChannel = EventChannel("nv_device_manager_event")
    /**
     * This is a var because unregisterHandlers closes the context and a later registerHandlers
     * replaces it with a new one.
     */
    private var scope = newFixedThreadPoolContext(4, "vendor.prilevex.device.mgr")
    /**
     * Set to true only after the pool is closed in unregisterHandlers, and read at the start of
     * registerHandlers.
     */
    private var scopeClosed = false
    /**
     * Null before registerHandlers and after teardown; publishEvent uses a safe call, so events
     * arriving then reach only the event channel.
     */
    private var device: DeviceIoBridge? = null
    /**
     * Held in a field so unregisterHandlers removes the same instance that registerHandlers
     * added.
     */
    private val eventListener = object : DeviceManagerListener {
        override fun onEvent(event: DeviceManagerEvent) {
            publishEvent(event)
        }
    }

    override fun registerHandlers() {
        // A closed pool context cannot run new work, so a register, unregister, register sequence
        // needs a new pool here before any handler uses withContext(scope).
        if (scopeClosed) {
            scope = newFixedThreadPoolContext(4, "vendor.prilevex.device.mgr")
            scopeClosed = false
        }
        // The listener is attached before the handlers, so manager events can be published before
        // the method handlers exist.
        DeviceManager.addListener(eventListener)

        // Each handler switches to the pool with withContext(scope), so DeviceManager work runs on
        // its four threads and not on the caller's thread.
        methodChannel.addMethodHandler(
            "loadInitializeData",
            handler = { args ->
                withContext(scope) {
                    loadInitializeData(args)
                }
            },
        )

        methodChannel.addMethodHandler(
            "getDeviceList",
            handler = { args ->
                withContext(scope) {
                    getDeviceList(args)
                }
            },
        )

        methodChannel.addMethodHandler(
            "getDeviceBySerialNumber",
            handler = { args ->
                withContext(scope) {
                    getDeviceBySerialNumber(args)
                }
            },
        )
        methodChannel.addMethodHandler(
            "getDeviceByDeviceId",
            handler = { args ->
                withContext(scope) {
                    getDeviceByDeviceId(args)
                }
            },
        )

        methodChannel.addMethodHandler(
            "unbindDevice",
            handler = { args ->
                withContext(scope) {
                    unbindDevice(args)
                }
            },
        )
        methodChannel.addMethodHandler(
            "getDeviceBasicInfo",
            handler = { args ->
                withContext(scope) {
                    getDeviceBasicInfo(args)
                }
            },
        )
        // No withContext here, because getDeviceInfoBySerialNumber switches to scope itself.
        methodChannel.addMethodHandler(
            "getDeviceInfoBySerialNumber",
            handler = { args ->
                getDeviceInfoBySerialNumber(args)
            },
        )
        methodChannel.addMethodHandler(
            "syncProductsResource",
            handler = { args ->
                withContext(scope) {
                    // The cast to a map happens here, so an argument that is not a map throws a
                    // ClassCastException before syncProducts runs.
                    syncProducts(args as Map<*, *>?)
                }
            },
        )
        // The IO bridge is created and started last, after every handler is in place, and kept in
        // the field that publishEvent and unregisterHandlers read.
        val device = DeviceIoBridge()
        device.start()
        this.device = device
    }

    override fun unregisterHandlers() {
        // Teardown is launched and not awaited, so unregisterHandlers returns before any of these
        // steps run. Inside the coroutine the order is: stop the IO bridge, drop the handlers and
        // the listener, end the event stream, then close the pool.
        GlobalScope.launch(AppDispatchers.dispatcher()) {
            device?.stop()
            device = null
            val methods = listOf(
                "loadInitializeData",
                "getDeviceList",
                "getDeviceBySerialNumber",
                "getDeviceByDeviceId",
                "bindDevice",
                "unbindDevice",
                "getDeviceBasicInfo",
                "getDeviceInfoBySerialNumber",
                "syncProductsResource",
            )
            for (method in methods) {
                methodChannel.removeMethodHandler(method)
            }
            DeviceManager.removeListener(eventListener)
            eventChannel.endOfStream()
            // After this, withContext(scope) can no longer run work until registerHandlers makes a
            // new pool, which the flag on the next line triggers.
            scope.close()
            scopeClosed = true
        }
    }

    /**
     * A missing or empty serialNumber throws InvalidParam before any manager call. On success the
     * fetched info is encoded as JSON. Any other failure is logged and rethrown to the channel.
     */
    private suspend fun getDeviceBasicInfo(arg: Any?): String {
        val json = arg as Map<*, *>?
        val sn = json?.get("serialNumber") as String?
        if (sn.isNullOrEmpty()) {
            throw ErrorCode.InvalidParam.generateException("serialNumber should not be empty")
        }
        return try {
            val info = DeviceManager.fetchDeviceInfo(sn)
            Json.encodeToString(GetDeviceBasicInfoResponse.serializer(), info)
        } catch (ex: Exception) {
            // Turns the exception into a ReturnResult, whose numeric code decides the empty-object
            // case below.
            val retResult = ex.fromThrowable()
            Logger.infoLazy { snErrorMessage(sn, retResult, ex) }
            if (retResult.code == ErrorCode.DeviceNotExists.value) {
                // A missing device is reported as an empty object
                return "{}"
            }
            throw ex
        }
    }

    private fun snErrorMessage(
        sn: String?,
        retResult: ReturnResult,
        ex: Exception
    ) = "args:(sn:${sn}), error(${retResult.toJson()}): ${ex.stackTraceToString()}"

    /**
     * Matches deviceId against each device's type field, and findLast picks the last match: for
     * types [3, 5, 3] and deviceId 3 it returns the third device. The cached list is tried first.
     * A forced refresh is fetched only when nothing matched and forceRefresh is true. A missing
     * id, no match or any exception inside the try yields null. The casts sit outside the try, so
     * an argument of the wrong type throws.
     */
    private suspend fun getDeviceByDeviceId(arg: Any?): String? {
        val json = arg as Map<*, *>?
        val deviceId = json?.get("deviceId") as Int?
        val forceRefresh = json?.get("forceRefresh") as Boolean? ?: false
        if (deviceId == null) {
            Logger.infoLazy { missingDeviceIdMessage(forceRefresh) }
            return null
        }
        return try {
            withContext(scope) {
                // Each of the two lookups tags its manager call with its own source string, ById1
                // for the cached read and ById2 for the refresh.
                val utmSource = "dart:ById1:${deviceId}"
                val deviceList = DeviceManager.getDeviceList(false, utmSource)
                var device = deviceList.findLast {
                    it.type == deviceId
                }
                if (device == null && forceRefresh) {
                    val refreshUtmSource = "dart:ById2:${deviceId}"
                    val refreshedList = DeviceManager.getDeviceList(true, refreshUtmSource)
                    device = refreshedList.findLast {
                        it.type == deviceId
                    }
                }
                if (device == null) {
                    Logger.warningLazy { "Device id ${deviceId} is not found!" }
                    null
                } else {
                    Json.encodeToString(
                        PrileVexDeviceNode.serializer(),
                        device.toNode(),
                    )
                }
            }
        } catch (ex: Exception) {
            val retResult = ex.fromThrowable()
            Logger.infoLazy { deviceIdErrorMessage(deviceId, forceRefresh, retResult, ex) }
            null
        }
    }

    private fun missingDeviceIdMessage(forceRefresh: Boolean): String {
        return "Missing deviceId param, forceRefresh:${forceRefresh}!"
    }

    private fun deviceIdErrorMessage(
        deviceId: Int?,
        forceRefresh: Boolean,
        retResult: ReturnResult,
        ex: Exception
    ) = "deviceId:${deviceId}, refresh:${forceRefresh}, error(${retResult.toJson()}): ${ex.stackTraceToString()}"

    /**
     * A null or empty serialNumber is logged and returns null. Otherwise findDevice gets
     * forceRefresh and a fixed tag. A device that is not found, or any exception from the lookup
     * or encoding, also gives null rather than an error.
     */
    private suspend fun getDeviceBySerialNumber(arg: Any?): String? {
        val json = arg as Map<*, *>?
        val sn = json?.get("serialNumber") as String?
        val forceRefresh = json?.get("forceRefresh") as Boolean? ?: false
        if (sn.isNullOrEmpty()) {
            Logger.infoLazy { unknownSnMessage(forceRefresh) }
            return null
        }
        return try {
            withContext(scope) {
                val device = DeviceManager.findDevice(sn, forceRefresh, "getDeviceBySN")
                if (device == null) {
                    Logger.warningLazy { "Device $sn is not found!" }
                    null
                } else {
                    Json.encodeToString(
                        PrileVexDeviceNode.serializer(),
                        device.toNode(),
                    )
                }
            }
        } catch (ex: Exception) {
            val retResult = ex.fromThrowable()
            Logger.infoLazy { snRefreshErrorMessage(sn, forceRefresh, retResult, ex) }
            null
        }
    }

    private fun unknownSnMessage(forceRefresh: Boolean) =
        "Failed with unknown sn, forceRefresh:${forceRefresh}!"

    private fun snRefreshErrorMessage(
        sn: String?,
        forceRefresh: Boolean,
        retResult: ReturnResult,
        ex: Exception
    ) = "sn:${sn}, refresh:${forceRefresh}, error(${retResult.toJson()}): ${ex.stackTraceToString()}"

    /**
     * A missing serialNumber throws IllegalStateException through error(); an empty string is not
     * rejected. There is no try here, so lookup and encoding failures reach the caller. findDevice
     * runs before the model check, so node may be null in every branch below.
     */
    private suspend fun getDeviceInfoBySerialNumber(arg: Any?): String? {
        val json = arg as Map<*, *>?
        val sn = json?.get("serialNumber") as String? ?: error("Missing request parameter.")
        val forceRefresh = json?.get("forceRefresh") as Boolean? ?: false

        return withContext(scope) {
            val node = DeviceManager.findDevice(sn, forceRefresh)
            // An SN that is not a known model is still served when isId accepts it, with the raw
            // SN. Any other unknown SN logs and returns null.
            if (!sn.isKnownModel()) {
                if (sn.isId) {
                    val info = DeviceInfoFactory.create(sn, node)
                    Json.encodeToString(
                        DeviceInfoBySerialNumber.serializer(),
                        info,
                    )
                } else {
                    Logger.warning("Unknown device SN: $sn!")
                    null
                }
            } else {
                // fetchDeviceInfo is called only when findDevice returned no node. A null or empty
                // result from either source ends in the null return below.
                val resolvedSn = node?.serialNumber ?: DeviceManager.fetchDeviceInfo(sn).serialNumber
                if (resolvedSn.isNullOrEmpty()) {
                    Logger.warning("A4x device info for $sn was not uploaded!")
                    null
                } else {
                    val info = DeviceInfoFactory.create(resolvedSn, node)
                    Json.encodeToString(
                        DeviceInfoBySerialNumber.serializer(),
                        info,
                    )
                }
            }
        }
    }

    /**
     * The "utmSource" argument is held in sortedByAt and defaults to "dart". It only tags the
     * manager call; the list is not sorted here. Unlike the single-device lookups, failures are
     * logged and rethrown.
     */
    private suspend fun getDeviceList(arg: Any?): String {
        val json = arg as Map<*, *>?
        val sortedByAt = json?.get("utmSource") as String?
        val forceRefresh = json?.get("forceRefresh") as Boolean? ?: false
        return try {
            withContext(scope) {
                val list = DeviceManager.getDeviceList(forceRefresh, sortedByAt ?: "dart")
                    .map { it.toNode() }
                Json.encodeToString(
                    ListSerializer(PrileVexDeviceNode.serializer()),
                    list,
                )
            }
        } catch (ex: Exception) {
            val retResult = ex.fromThrowable()
            Logger.infoLazy { refreshErrorMessage(forceRefresh, retResult, ex) }
            throw ex
        }
    }

    private fun refreshErrorMessage(
        forceRefresh: Boolean,
        retResult: ReturnResult,
        ex: Exception
    ) = "refresh:${forceRefresh}, error(${retResult.toJson()}): ${ex.stackTraceToString()}"

    /**
     * Only a null initData is rejected here; an empty string goes on to the lenient decoder, which
     * decides whether it fails. The call returns whatever DeviceManager.loadInitializeData
     * returns. Its callback publishes any reloaded data as an event.
     */
    private suspend fun loadInitializeData(arg: Any?): Any? {
        val json = arg as Map<*, *>?
        val initData = (json?.get("initData") as String?)
            ?: throw ErrorCode.InvalidParam.generateException("initData is null or empty!")
        return withContext(scope) {
            val data = JsonDefaults.lenientJson.decodeFromString(
                DeviceManagerInitializeData.serializer(),
                initData,
            )
            DeviceManager.loadInitializeData(data) {
                publishInitData(it)
            }
        }
    }

    /**
     * Returns as soon as the coroutine is launched. The event's data field holds the init data
     * already encoded as JSON, so the payload sent on the channel is JSON carrying a JSON string
     * inside it.
     */
    private suspend fun publishInitData(initData: DeviceManagerInitializeData) {
        GlobalScope.launch(Dispatchers.Main) {
            val event = DeviceManagerEvent(
                type = DeviceManagerEventType.InitializeDataReloaded,
                data = JsonDefaults.lenientJson.encodeToString(
                    DeviceManagerInitializeData.serializer(),
                    initData,
                ),
            )
            eventChannel.send(
                JsonDefaults.lenientJson.encodeToString(
                    DeviceManagerEvent.serializer(),
                    event,
                ),
            )
        }
    }

    /**
     * A missing or empty products string is logged and thrown as IllegalArgumentException to the
     * caller. Decoding or catalog loading failures are caught, logged as errors and return false;
     * success returns true. enableLogs defaults to false.
     */
    private fun syncProducts(arg: Map<*, *>?): Boolean {
        val products = arg?.get("products") as String? ?: ""
        val debugMode = arg?.get("enableLogs") as Boolean? ?: false
        if (products.isEmpty()) {
            Logger.infoLazy { missingProductsMessage() }
            throw IllegalArgumentException("No arg named 'products' provided!")
        }
        try {
            val manifest = JsonDefaults.lenientJson.decodeFromString(
                ProductsResource.serializer(),
                products,
            )
            DeviceModel.loadCatalog(manifest, debugMode)
            return true
        } catch (ex: Exception) {
            Logger.error("Failed to sync products: ${ex.stackTraceToString()}")
        }
        return false
    }

    private fun missingProductsMessage() = "No arg named 'products' provided!"

    /**
     * Always returns a ReturnResult encoded as JSON and never throws from inside the try. An empty
     * serialNumber's InvalidParam is turned into the returned result, and success is OK with an
     * empty string.
     */
    private suspend fun unbindDevice(arg: Any?): String {
        val json = arg as Map<*, *>?
        val sn = json?.get("serialNumber") as String?
        val result = try {
            if (sn.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("serialNumber is null or empty!")
            }
            DeviceManager.unbindDevice(sn)
            ErrorCode.OK.toReturnResult("")
        } catch (ex: Exception) {
            val retResult = ex.fromThrowable()
            Logger.infoLazy { unbindErrorMessage(sn, retResult, ex) }
            retResult
        }
        return result.toJson()
    }

    private fun unbindErrorMessage(
        sn: String?,
        retResult: ReturnResult,
        ex: Exception
    ) = "args:(sn:${sn}), error(${retResult.toJson()}): ${ex.stackTraceToString()}"

    /**
     * The IO bridge hand-off runs on the pool and the channel send runs on Main as two separate
     * coroutines, with no ordering between them. Encoding happens on the calling thread before
     * either launch, so a serialization failure is thrown to whoever delivered the event.
     */
    private fun publishEvent(event: DeviceManagerEvent) {
        GlobalScope.launch(scope) {
            device?.handleDeviceManagerEvent(event)
        }

        val encoded = Json.encodeToString(
            DeviceManagerEvent.serializer(),
            event,
        )
        GlobalScope.launch(Dispatchers.Main) {
            eventChannel.send(encoded)
        }
    }
}
