/*
 * Tracks whether the device is in sleep mode as a non-null Boolean. Shadow documents supply the
 * sleep flag, with false used when it is absent, and raw device nodes supply it through a status
 * code. pullFrom refuses to write: it calls recordSerialEvent and then throws an ApiException that
 * points callers to a controller method.
 */
package device.power

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.device.DiffCallback
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import a4x.http.api.A4xRawDeviceNode
import app.network.ApiException
import app.network.ErrorCode
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument

class SleepModeNode(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<Boolean>(
    DevicePropertyKey.SleepModeOn,
    ioHandler,
    ttlMillis
), DiffCallback, ElementDecoder {

    companion object {
        private val SleepModeReader =
            { shadow: IoTDeviceShadow -> shadow.sleep }
    }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
        // This throws on every call after the event has been recorded, so this node never writes a
        // value into the shadow.
        throw ApiException(
            ErrorCode.ActionNotSupport.toReturnResult(
                "Please call DeviceNode.controller.setSleepModeEnabled() instead"
            )
        )
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // The stored type is non-null, so a null sleep field is stored as false rather than left
        // unknown.
        updateValue(data.readFromShadow(SleepModeReader) ?: false)
    }

    override fun parseElement(element: JsonElement): Boolean? =
        element.jsonPrimitive.booleanOrNull

    override fun pushTo(serialNumber: String, data: A4xRawDeviceNode, parserContext: DevicePropertyParserContext) {
        // A null deviceStatus leaves the stored value untouched. Any non-null status updates it,
        // and only status 3 stores true; a status such as 1 stores false.
        data.deviceStatus?.let { status ->
            updateValue(status == 3)
        }
    }
}
