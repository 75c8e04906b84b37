/*
 * Reports a changed device property to a string callback. fetchDetails receives the changed value
 * and logs it when the key is Online. It then looks up the device by serial number and builds a
 * JSON message through buildPayload. Only a non-empty message reaches onValueChanged. If the
 * device is not found, it logs an error and sends nothing.
 */
package device

import app.device2.DeviceManager
import app.device7.DeviceInfoFetcher
import app.device7.DeviceModel2
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logging.Logger

class DevicePropertyNotifier constructor(val serialNumber: String,
                                         val key: DevicePropertyKey,
                                         val onValueChanged: (String) -> Unit) : DeviceInfoFetcher {

    override suspend fun fetchDetails(value: StoredValue<*>) {
        if (key == DevicePropertyKey.Online) {
            Logger.debug("[$serialNumber] ${key.name} value changed to ${value.value}")
        }
        // The session id uses the key carried by the incoming value, not this notifier's own key,
        // so lookups can be told apart per property.
        val device = DeviceManager.findDevice(serialNumber, controlSessionId = "onDevicePropertyValueChanged:${value.key.name}")
        if (device == null) {
            Logger.errorLazy { "Notify $serialNumber.${key.name} value changed failed." }
            return
        }
        // The block from the value fills the data object. A null or empty result is dropped, so
        // the callback never sees an empty payload.
        val msg = buildPayload(device, value.encodeOrFallback())
        if (!msg.isNullOrEmpty()) {
            onValueChanged(msg)
        }
    }

    fun buildPayload(device: DeviceModel2, block: JsonObjectBuilder.() -> Unit): String? {
        val rootObject = buildJsonObject {
            put("type", "DevicePropertyValueChanged")
            put("serialNumber", device.serialNumber)
            // buildJsonObject is inline, so the return null below leaves buildPayload itself and
            // skips encoding.
            val payloadObject = buildJsonObject(block)
            // Nothing to report when the payload is empty
            if (payloadObject.isEmpty()) return null
            put("data", payloadObject)
        }

        // The result has the form
        // {"type":"DevicePropertyValueChanged","serialNumber":"<serial>","data":{...}}.
        return Json.encodeToString(rootObject)
    }

}
