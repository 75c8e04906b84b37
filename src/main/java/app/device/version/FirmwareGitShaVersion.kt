/*
 * Stored device property holding the firmware git SHA string under
 * DevicePropertyKey.FirmwareGitSha, with the given expiry time. pullFrom only records a serial
 * event for the shadow document. pushTo reads gitSha from the shadow and stores it through
 * updateValue, and parseElement returns a JSON primitive's string content.
 */
package app.device.version

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.ShadowDocument

internal class FirmwareGitShaVersion(ioHandler: DeviceModelSource, dataExpiredTime: Long) : StoredValue<String>(DevicePropertyKey.FirmwareGitSha, ioHandler, dataExpiredTime),
    ElementDecoder {

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        updateValue(data.readFromShadow { gitSha })
    }

    override fun parseElement(element: JsonElement): String {
        return element.jsonPrimitive.content
    }
}
