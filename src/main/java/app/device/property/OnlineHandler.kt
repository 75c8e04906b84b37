/*
 * Tracks whether a device is online as a Boolean. Shadow documents supply the flag through pushTo
 * from the reported connected field. A4x node data supplies it through isRetryableError.
 */
package app.device.property

import a4x.http.api.A4xRawDeviceNode
import a4x.http.api.isRetryableError
import app.device.DiffCallback
import app.device.ElementDecoder
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

class OnlineHandler(ioHandler: DeviceModelSource, createdAt: Long) :
    StoredValue<Boolean>(DevicePropertyKey.Online, ioHandler, createdAt), ElementDecoder, DiffCallback {

    /**
     * Primitive text other than true or false, for example "yes", gives null; objects and arrays
     * throw.
     */
    override fun parseElement(element: JsonElement): Boolean? =
        element.jsonPrimitive.booleanOrNull

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // Shadow writes are only recorded; the online flag changes in the two pushTo forms.
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // A missing reported section or connected flag counts as offline, so a shadow push never
        // stores null.
        updateValue(data.state.reported?.connected ?: false)
    }

    override fun pushTo(
        serialNumber: String,
        data: A4xRawDeviceNode,
        parserContext: DevicePropertyParserContext
    ) {
        // For node data the value is taken from isRetryableError.
        updateValue(data.isRetryableError())
    }
}
