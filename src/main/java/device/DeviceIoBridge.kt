/*
 * Connects the "nv_device_io" method channel to four suspend handlers, each of which finds a
 * device in DeviceManager by serial number and then reads, writes or commands its properties,
 * answering with JSON. Beside that, it keeps one DevicePropertyNotifier per serial number and
 * property in observers, guarded by mutex, and attaches it to that property's StoredValue so that
 * changes go out as messages on the event channel. start must run first, because it creates both
 * channels. stop removes the handlers, then on the pool unbinds every known device's observers and
 * only after that closes the pool.
 */
package device

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.device2.DeviceManager
import app.device2.DeviceManagerEvent
import app.device2.DeviceManagerEventType
import app.device7.DeviceCommand
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import app.network.ErrorCode
import app.network.fromThrowable
import app.network.toJson
import app.network.toJsonWith
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import logging.Logger

/**
 * The device IO bridge: property reads/writes and commands on nv_device_io, property value
 * changes on nv_device_io_event. DeviceBridge starts, stops and feeds it.
 */
class DeviceIoBridge {
    /**
     * Keyed by "<serialNumber>_<kind name>", e.g. "ABC1_Online"; one notifier per key, shared by
     * repeated binds and removed by unbind; read and written only inside mutex.
     */
    val observers = HashMap<String, DevicePropertyNotifier>()
    /**
     * Binds and unbinds run on several pool threads and from event handling, so every access to
     * observers goes through this lock.
     */
    val mutex = Mutex()
    /**
     * Five-thread dispatcher for binding, unbinding and publishing; stop closes it once unbinding
     * is done.
     */
    val ioScope = newFixedThreadPoolContext(5, "acmecam.prilevex.device.io")
    var connector: MethodChannel? = null
    /**
     * Left null until start, and while it is null publishPropertyIoEvent drops messages through
     * the safe call.
     */
    var configProvider: EventChannel? = null

    /**
     * stop removes handlers by these names, so the list must match the names registered in start.
     */
    private val methods = listOf("readProperty", "writeProperty", "sendCommand", "readProperties")

    fun start() {
        val connector = MethodChannel("nv_device_io")
        this.connector = connector
        configProvider = EventChannel("nv_device_io_event")
        // The unchecked cast keeps a null argument as null, which each handler then treats as
        // missing arguments.
        connector.addMethodHandler("readProperty", handler = { args -> readProperty(args as Map<String, Any?>?) })
        connector.addMethodHandler("writeProperty", handler = { args -> writeProperty(args as Map<String, Any?>?) })
        connector.addMethodHandler("sendCommand", handler = { args -> sendCommand(args as Map<String, Any?>?) })
        connector.addMethodHandler("readProperties", handler = { args -> readProperties(args as Map<String, Any?>?) })
        // Binding runs in the background, so a handler can be called before every device's
        // observers are attached.
        GlobalScope.launch(ioScope) { bindAllDeviceProperties() }
    }

    fun stop() {
        methods.forEach { connector?.removeMethodHandler(it) }
        GlobalScope.launch(ioScope) {
            // A snapshot list, so devices added or removed during unbinding do not disturb the
            // loop.
            for (device in DeviceManager.devices.values.toList()) {
                device.dispatchEach(this@DeviceIoBridge::unbindDevicePropertyValueObserver)
            }
            // Comes after the loop because the unbinding itself runs on this pool.
            ioScope.close()
        }
    }

    private fun publishPropertyIoEvent(message: String) {
        // Each message gets its own coroutine on a multi-thread pool, so the caller never waits
        // and two messages may be sent in either order.
        GlobalScope.launch(ioScope) { configProvider?.send(message) }
    }

    suspend fun bindDevicePropertyValueObserver(serialNumber: String, kind: DevicePropertyKey, property: StoredValue<*>) {
        val key = "${serialNumber}_${kind.name}"
        // getOrPut under the lock means two concurrent binds for the same key end up with the same
        // notifier instead of two.
        val observer = mutex.withLock {
            observers.getOrPut(key) { DevicePropertyNotifier(serialNumber, kind, this::publishPropertyIoEvent) }
        }
        if (kind == DevicePropertyKey.Online) {
            Logger.infoLazy { "[ONLINE_TRACE] bindOnlineObserver sn=$serialNumber property=${property.hashCode()} cached=${property.value}" }
        }
        // Attached outside the lock, so the lock is held only for the map access.
        property.addPendingTask(observer)
    }

    /**
     * Needs a serialNumber and reads "properties" as a JSON array of names, e.g. ["Online","Foo"].
     * Names that fromName does not know are dropped, and an absent or empty list means all of the
     * device's abilities. Returns a JSON object string.
     */
    suspend fun readProperties(map: Map<String, Any?>?): Any? {
        val serialNumber = map?.get("serialNumber") as String?
        val properties = map?.get("properties") as String?
        val forceRefresh = map?.get("forceRefresh") as Boolean? ?: false
        if (serialNumber.isNullOrEmpty()) {
            Logger.errorLazy { "Invalid args: sn=$serialNumber, properties=$properties, forceRefresh=$forceRefresh" }
            // Unlike readProperty, bad input here is thrown to the caller rather than answered
            // with an empty object.
            throw IllegalArgumentException("A serialNumber for device must be provided!")
        }
        try {
            val device = DeviceManager.findDevice(serialNumber, controlSessionId = "readProperties")
            if (device == null) {
                Logger.warningLazy { "Device for $serialNumber not found when reading $properties!" }
                throw IllegalArgumentException("Device for $serialNumber not found!")
            }
            val kinds = if (!properties.isNullOrEmpty()) {
                val keys = Json.decodeFromString(ListSerializer(String.serializer()), properties)
                keys.mapNotNull { DevicePropertyKey.fromName(it) }
            } else {
                device.abilities.map { it.key }
            }
            if (kinds.contains(DevicePropertyKey.Online)) {
                Logger.infoLazy { "[ONLINE_TRACE] nativeBatchReadStart sn=$serialNumber keys=${kinds.map { it.name }}" }
            }
            // Called once with the whole set before any value is encoded below.
            device.resolveValues(kinds.toSet())
            val result = buildJsonObject {
                kinds.forEach { kind ->
                    val prop = device.findByKey(kind)
                    // encodeOrFallback gives a builder function that is applied to this object,
                    // and a key that the device has no property for is left out.
                    prop?.let { it.encodeOrFallback().invoke(this) }
                }
            }
            if (kinds.contains(DevicePropertyKey.Online)) {
                Logger.infoLazy { "[ONLINE_TRACE] nativeBatchReadDone sn=$serialNumber result=$result" }
            }
            return Json.encodeToString(JsonObject.serializer(), result)
        } catch (e: Exception) {
            Logger.errorLazy { "readProperties($serialNumber, $properties) failed: $e" }
            // Logged and then rethrown unchanged.
            throw e
        }
    }

    /**
     * Never throws: a missing serial number, an unknown key, a missing device or any exception all
     * give the same "{}" string.
     */
    suspend fun readProperty(map: Map<String, Any?>?): Any? {
        val serialNumber = map?.get("serialNumber") as String?
        val key = map?.get("property") as String?
        val property = DevicePropertyKey.fromName(key)
        val emptyResult = Json.encodeToString(
            MapSerializer(String.serializer(), String.serializer()), emptyMap<String, String>()
        )
        if (serialNumber.isNullOrEmpty() || property == null) {
            Logger.errorLazy { "Invalid args: sn=$serialNumber, key=$property" }
            return emptyResult
        }
        if (property == DevicePropertyKey.Online) {
            Logger.infoLazy { "[ONLINE_TRACE] nativeReadStart sn=$serialNumber key=$key" }
        }
        try {
            val device = DeviceManager.findDevice(serialNumber, controlSessionId = "readProperty:$key")
            if (device == null) {
                Logger.warningLazy { "Device for $serialNumber not found when reading $key!" }
                return emptyResult
            }
            val result = buildJsonObject {
                val prop = device.findByKey(property)
                prop?.let { it.encodeOrFallback().invoke(this) }
            }
            if (property == DevicePropertyKey.Online) {
                Logger.infoLazy { "[ONLINE_TRACE] nativeReadDone sn=$serialNumber key=$key result=$result" }
            }
            Logger.debugLazy { "[$serialNumber] read $result" }
            return Json.encodeToString(JsonObject.serializer(), result)
        } catch (e: Exception) {
            Logger.errorLazy { "readProperty($serialNumber, $key) failed: $e" }
            return emptyResult
        }
    }

    /**
     * The command must match a DeviceCommand entry name exactly, including case. Every failure
     * comes back as a value rather than an exception.
     */
    suspend fun sendCommand(map: Map<String, Any?>?): Any? {
        val serialNumber = map?.get("serialNumber") as String?
        val commandStr = map?.get("command") as String?
        val command = commandStr?.takeIf { it.isNotEmpty() }?.let { name ->
            DeviceCommand.entries.find { it.name == name }
        }
        val data = map?.get("data") as String?
        try {
            if (serialNumber.isNullOrEmpty() || command == null) {
                // Thrown inside the try so that it goes through the same error-to-JSON path as any
                // other failure.
                throw ErrorCode.InvalidParam.generateException("sn:$serialNumber, cmd:$command, data:$data")
            }
            Logger.infoLazy { "[$serialNumber] sendCommand $command, data=$data" }
            val device = DeviceManager.findDevice(serialNumber, controlSessionId = "sendCommand:$commandStr")
                ?: throw ErrorCode.InvalidParam.generateException("Device $serialNumber not found!")
            return command.sendCommand(device, data)
        } catch (e: Exception) {
            val errorCode = e.fromThrowable()
            // For a command string "Foo" that fails, the error code's JSON also gets "Foo": false,
            // and with no command string nothing is added.
            val result = errorCode.toJsonWith { commandStr?.let { put(it, false) } }
            Logger.errorLazy { "sendCommand($serialNumber) failed: $e, result: $result" }
            return result
        }
    }

    /**
     * "data" must be a JSON object string that holds the property's own name as a key, e.g.
     * property "Foo" with data {"Foo":5}. Every outcome, success or error, is returned as an
     * ErrorCode turned into JSON.
     */
    suspend fun writeProperty(map: Map<String, Any?>?): Any? {
        val serialNumber = map?.get("serialNumber") as String?
        val key = map?.get("property") as String?
        val property = DevicePropertyKey.fromName(key)
        val value = map?.get("data")
        return (
            try {
                if (serialNumber.isNullOrEmpty() || property == null || value !is String) {
                    throw ErrorCode.InvalidParam.generateException("sn:$serialNumber, key:$property, val:$value")
                }
                val device = DeviceManager.findDevice(serialNumber, controlSessionId = "writeProperty:$key")
                    ?: throw ErrorCode.InvalidParam.generateException(
                        "Device $serialNumber not found when update property $key!"
                    )
                val prop = device.findByKey(property)
                // getValue throws when that key is absent, and a non-object string throws too;
                // both turn into an error code in the catch.
                val jsonValue = Json.parseToJsonElement(value).jsonObject.getValue(property.name)
                if (prop != null) {
                    // A value that does not parse is logged by loadValue and the call still
                    // returns OK.
                    prop.loadValue(jsonValue)
                }
                // Also reached when the device has no such property, so the answer is still OK.
                ErrorCode.OK.toReturnResult("")
            } catch (e: Exception) {
                // Maps the exception to an ErrorCode, which then stands for the result of the
                // whole expression.
                val errorCode = e.fromThrowable()
                Logger.errorLazy { "$serialNumber.$key error(${errorCode.toJson()}): $e" }
                errorCode
            }
        ).toJson()
    }

    /**
     * Binds observers for every device DeviceManager holds at call time; devices added later are
     * bound through handleDeviceManagerEvent.
     */
    suspend fun bindAllDeviceProperties() {
        val devices = DeviceManager.devices.values.toList()
        Logger.infoLazy { "Bind properties of ${devices.map { it.serialNumber }}" }
        for (device in devices) {
            device.dispatchEach(this::bindDevicePropertyValueObserver)
        }
    }

    /**
     * Added and updated devices are bound again, which reuses any existing notifier per key;
     * removed devices are unbound. Other event types are ignored, and any failure is only logged.
     */
    suspend fun handleDeviceManagerEvent(event: DeviceManagerEvent) {
        val serialNumber = event.serialNumber
        if (serialNumber.isNullOrEmpty()) return
        try {
            val device = DeviceManager.findDevice(
                serialNumber, controlSessionId = "handleDeviceManagerEvent:${event.type.name}"
            )
            when (event.type) {
                DeviceManagerEventType.DeviceHasBeenAdded -> if (device != null) {
                    device.dispatchEach(this::bindDevicePropertyValueObserver)
                } else {
                    Logger.warningLazy { "Device $serialNumber not found!" }
                }

                DeviceManagerEventType.DeviceHasBeenUpdated -> if (device != null) {
                    device.dispatchEach(this::bindDevicePropertyValueObserver)
                } else {
                    Logger.warningLazy { "Device $serialNumber not found!" }
                }

                DeviceManagerEventType.DeviceHasBeenRemoved -> if (device != null) {
                    device.dispatchEach(this::unbindDevicePropertyValueObserver)
                } else {
                    // The device is already gone, so drop every observer still registered under its serial number.
                    for (kind in DevicePropertyKey.entries) {
                        // With a null property only the map entry is dropped, because there is no
                        // StoredValue left to detach from.
                        unbindDevicePropertyValueObserver(serialNumber, kind, null)
                    }
                }

                else -> {}
            }
        } catch (_: Exception) {
            Logger.errorLazy { "Failed to add/remove observer for properties of $serialNumber when ${event.type}!" }
        }
    }

    /**
     * Removes the notifier under the lock, so for a given key only the first caller gets it back.
     */
    suspend fun unbindDevicePropertyValueObserver(serialNumber: String, kind: DevicePropertyKey, property: StoredValue<*>?) {
        val key = "${serialNumber}_${kind.name}"
        val observer = mutex.withLock { observers.remove(key) }
        // The property is null when only the map entry should go, as in the removal loop above.
        if (observer != null && property != null) {
            property.removePendingTask(observer)
        }
    }
}
