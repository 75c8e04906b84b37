/*
 * Holds the serial number shown to users as a string. A4x node data supplies it from userSn, and
 * raw device info supplies it from serialNumber. Each call overwrites the value with whatever that
 * source carries.
 */
package app.device.property

import a4x.http.api.A4xRawDeviceNode
import app.device.DeviceNodeProperty
import app.device.DiffCallback
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import devices2.RawDeviceInfo
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

class DisplaySerialNumberHandler(ioHandler: DeviceModelSource, createdAt: Long) :
    StoredValue<String>(DevicePropertyKey.DisplaySerialNumber, ioHandler, createdAt), DeviceNodeProperty,
    DiffCallback {

    /**
     * A JSON null gives null; an object or array throws from jsonPrimitive.
     */
    override fun parseElement(element: JsonElement): String? =
        element.jsonPrimitive.contentOrNull

    override fun pushTo(
        serialNumber: String,
        data: A4xRawDeviceNode,
        parserContext: DevicePropertyParserContext
    ) {
        updateValue(data.userSn)
    }

    override fun onRawDevice(
        serialNumber: String,
        data: RawDeviceInfo,
        parserContext: DevicePropertyParserContext
    ) {
        updateValue(data.serialNumber)
    }
}
