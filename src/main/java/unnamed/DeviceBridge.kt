package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject

class DeviceBridge {
    val observers = HashMap<String, DevicePropertyChangeNotifier>()
    val mutex = Mutex()
    val ioScope = DispatcherFactory.create(5, "acmecam.prilevex.device.io")
    var connector: BrowserIntentHolder? = null
    var configProvider: ConnectionEventFlow? = null

    suspend fun bindDevicePropertyValueObserver(serialNumber: String, kind: DevicePropertyKey, property: DeviceProperty) {
        // One observer exists per serial number and property kind. This key must match the one
        // built in unbindDevicePropertyValueObserver, for example "SN1_Online".
        val key = "${serialNumber}_${kind.name}"
        // getOrPut runs under the mutex so that concurrent binds for the same key share one
        // notifier. The listener is attached after the lock is released.
        val observer = mutex.withLock {
            observers.getOrPut(key) { DevicePropertyChangeNotifier(serialNumber, kind, this::publishPropertyIoEvent) }
        }
        if (kind == DevicePropertyKey.Online) {
            LogHelper.infoLazy(DeferredLogMessage(serialNumber, property, 18))
        }
        property.addListener(observer)
    }

    suspend fun readProperties(map: Map<String, Any?>?): Any? {
        // A value of another type here throws ClassCastException before the try, so it is neither
        // logged nor converted.
        val serialNumber = map?.get("serialNumber") as String?
        val properties = map?.get("properties") as String?
        val forceRefresh = map?.get("forceRefresh") as Boolean? ?: false
        if (serialNumber.isNullOrEmpty()) {
            LogHelper.errorLazy(SerialNumberLog(serialNumber, properties, forceRefresh))
            ErrorReporter.illegalArgument("A serialNumber for device must be provided!")
            return null
        }
        try {
            val device = DeviceManager.findDevice(serialNumber, caller = "readProperties")
            if (device == null) {
                LogHelper.warnLazy(LogEvent(serialNumber, properties, 6))
                throw IllegalArgumentException("Device for $serialNumber not found!")
            }
            // properties is a JSON array of key names, and names fromString does not recognise are
            // dropped. When it is null or empty, every property of the device is read. Malformed
            // JSON throws, and the catch below logs it and rethrows.
            val kinds = if (!properties.isNullOrEmpty()) {
                val keys = Json.decodeFromString(ListSerializer(String.serializer()), properties)
                keys.mapNotNull { DevicePropertyKey.fromString(it) }
            } else {
                device.properties.map { it.type }
            }
            if (kinds.contains(DevicePropertyKey.Online)) {
                LogHelper.infoLazy(DeferredLogMessage(serialNumber, kinds, 20))
            }
            // Values are refreshed before the result is built, so the JSON reflects the refreshed
            // state.
            device.refreshProperties(kinds.toSet())
            val result = buildJsonObject {
                kinds.forEach { kind ->
                    val prop = device.getProperty(kind)
                    // Kinds the device does not have are left out of the result.
                    prop?.let { it.jsonWriter().invoke(this) }
                }
            }
            if (kinds.contains(DevicePropertyKey.Online)) {
                LogHelper.infoLazy(JsonLogMessage(1, result, serialNumber))
            }
            return Json.encodeToString(JsonObject.serializer(), result)
        } catch (e: Exception) {
            LogHelper.errorLazy(CommandErrorLog(2, e, serialNumber, properties))
            throw e
        }
    }

    suspend fun readProperty(map: Map<String, Any?>?): Any? {
        val serialNumber = map?.get("serialNumber") as String?
        val key = map?.get("property") as String?
        val property = DevicePropertyKey.fromString(key)
        // This encodes to "{}". It is returned for every failure, so readProperty never throws
        // once past its casts.
        val emptyResult = Json.encodeToString(
            MapSerializer(String.serializer(), String.serializer()), emptyMap<String, String>()
        )
        if (serialNumber.isNullOrEmpty() || property == null) {
            LogHelper.errorLazy(DeferredLogMessage(serialNumber, property, 21))
            return emptyResult
        }
        if (property == DevicePropertyKey.Online) {
            LogHelper.infoLazy(LogEvent(serialNumber, key, 4))
        }
        try {
            val device = DeviceManager.findDevice(serialNumber, caller = "readProperty:$key")
            if (device == null) {
                LogHelper.warnLazy(LogEvent(serialNumber, key, 5))
                return emptyResult
            }
            val result = buildJsonObject {
                val prop = device.getProperty(property)
                // If there is no property or no writer, the result stays "{}".
                prop?.let { it.loadJsonWriter()?.invoke(this) }
            }
            if (property == DevicePropertyKey.Online) {
                LogHelper.infoLazy(SwitchingDiagnosticSupplier(serialNumber, key, result, 11))
            }
            LogHelper.debugLazy(JsonLogMessage(0, result, serialNumber))
            return Json.encodeToString(JsonObject.serializer(), result)
        } catch (e: Exception) {
            LogHelper.errorLazy(CommandErrorLog(1, e, serialNumber, key))
            return emptyResult
        }
    }

    suspend fun sendCommand(map: Map<String, Any?>?): Any? {
        val serialNumber = map?.get("serialNumber") as String?
        val commandStr = map?.get("command") as String?
        val command = commandStr?.takeIf { it.isNotEmpty() }?.let { name ->
            DeviceCommand.entries.find { it.name == name }
        }
        val data = map?.get("data") as String?
        try {
            // This check is inside the try so that bad parameters produce the same formatted error
            // result as other failures.
            if (serialNumber.isNullOrEmpty() || command == null) {
                throw ErrorCode.InvalidParam.generateException("sn:$serialNumber, cmd:$command, data:$data")
            }
            LogHelper.infoLazy(SwitchingDiagnosticSupplier(serialNumber, command, data, 12))
            val device = DeviceManager.findDevice(serialNumber, caller = "sendCommand:$commandStr")
                ?: throw ErrorCode.InvalidParam.generateException("Device $serialNumber not found!")
            return command.sendCommand(device, data)
        } catch (e: Exception) {
            val errorCode = ErrorCodes.fromException(e)
            val result = ErrorCodes.formatResult(errorCode, MethodNameFormatter(commandStr, 6))
            LogHelper.errorLazy(CommandErrorLog(3, e, serialNumber, result))
            return result
        }
    }

    suspend fun writeProperty(map: Map<String, Any?>?): Any? {
        val serialNumber = map?.get("serialNumber") as String?
        val key = map?.get("property") as String?
        val property = DevicePropertyKey.fromString(key)
        val value = map?.get("data")
        return ErrorCodes.toResponse(
            try {
                if (serialNumber.isNullOrEmpty() || property == null || value !is String) {
                    throw ErrorCode.InvalidParam.generateException("sn:$serialNumber, key:$property, val:$value")
                }
                val device = DeviceManager.findDevice(serialNumber, caller = "writeProperty:$key")
                    ?: throw ErrorCode.InvalidParam.generateException(
                        "Device $serialNumber not found when update property $key!"
                    )
                val prop = device.getProperty(property)
                // The data string must be a JSON object holding a field named exactly as the
                // property key. A non-object or a missing field throws, and that becomes an error
                // code rather than an exception.
                val jsonValue = Json.parseToJsonElement(value).jsonObject.getValue(property.name)
                // If the device has no such property, nothing is written and OK is still returned.
                if (prop != null) {
                    val fetched = prop.fetch(jsonValue)
                    // A null from fetch means the value was not taken. This is logged and the call
                    // still returns OK.
                    if (fetched != null) {
                        LogHelper.debugLazy(DeferredLogMessage(prop, fetched, 11))
                        prop.saveValue(fetched)
                    } else {
                        LogHelper.warnLazy(PropertyLog(prop, 19))
                    }
                }
                ErrorCode.OK.toReturnResult("")
            } catch (e: Exception) {
                val errorCode = ErrorCodes.fromException(e)
                LogHelper.errorLazy(DeviceErrorMessage(serialNumber, key, errorCode, e, 1))
                errorCode
            }
        )
    }

    suspend fun bindAllDeviceProperties() {
        // Copying into a list makes the loop run over a snapshot of the devices.
        val devices = DeviceManager.devices.values.toList()
        LogHelper.infoLazy(DeviceListLog(1, devices))
        for (device in devices) {
            device.dispatchEach(this::bindDevicePropertyValueObserver)
        }
    }

    suspend fun handleDeviceManagerEvent(event: DeviceManagerEvent) {
        val serialNumber = event.serialNumber
        // Events without a serial number are ignored.
        if (serialNumber.isNullOrEmpty()) return
        try {
            val device = DeviceManager.findDevice(
                serialNumber, caller = "handleDeviceManagerEvent:${event.type.name}"
            )
            when (event.type) {
                DeviceManagerEventType.DeviceHasBeenAdded -> if (device != null) {
                    device.dispatchEach(this::bindDevicePropertyValueObserver)
                } else {
                    LogHelper.warnLazy(DeviceMissingLog(serialNumber, 12))
                }

                DeviceManagerEventType.DeviceHasBeenUpdated -> if (device != null) {
                    device.dispatchEach(this::bindDevicePropertyValueObserver)
                } else {
                    LogHelper.warnLazy(DeviceMissingLog(serialNumber, 12))
                }

                // If the device is still found, each property is passed so that its listener can
                // be detached.
                DeviceManagerEventType.DeviceHasBeenRemoved -> if (device != null) {
                    device.dispatchEach(this::unbindDevicePropertyValueObserver)
                } else {
                    // The device is already gone, so drop every observer still registered under its serial number.
                    for (kind in DevicePropertyKey.entries) {
                        unbindDevicePropertyValueObserver(serialNumber, kind, null)
                    }
                }

                else -> {}
            }
        } catch (_: Exception) {
            LogHelper.errorLazy(DeferredLogMessage(serialNumber, event, 19))
        }
    }

    suspend fun unbindDevicePropertyValueObserver(serialNumber: String, kind: DevicePropertyKey, property: DeviceProperty?) {
        val key = "${serialNumber}_${kind.name}"
        // The entry is removed under the lock even when property is null. In that case only the
        // map entry goes, and no listener is detached.
        val observer = mutex.withLock { observers.remove(key) }
        if (observer != null && property != null) {
            property.removeListener(observer)
        }
    }
}
