package app.device.version

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.ShadowDocument
import logging.Logger

/**
 * Stored, nullable server protocol version read from the shadow document's protocolVersion.server.
 * pullFrom only records a serial event, and parseElement reads a JSON integer, throwing on
 * non-numeric content.
 */
internal class ProtocolServerVersion(ioHandler: DeviceModelSource, ttl: Long)
    : StoredValue<Int?>(DevicePropertyKey.ProtocolServerVersion, ioHandler, ttl), ElementDecoder {

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // A null protocolVersion yields null. Any exception during the read is printed and logged,
        // and 101 is stored instead, so updateValue runs on every call.
        val value = try {
            data.readFromShadow {
                protocolVersion?.server
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("[$serialNumber] ${Unit}")
            101
        }
        updateValue(value)
    }

    override fun parseElement(element: JsonElement): Int? {
        return element.jsonPrimitive.int
    }
}
