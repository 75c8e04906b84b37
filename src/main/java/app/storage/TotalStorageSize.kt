/*
 * Keeps total external-storage capacity in bytes as a StoredValue under ExternalStorageTotalSize.
 * Both pushTo overloads convert their input through toBytes and hand the result, which may be
 * null, to updateValue. pullFrom forwards serial events to recordSerialEvent, and parseElement
 * reads a stored JSON value back as a Long, or null when the primitive is not a whole number.
 */
package app.storage

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import a4x.http.api.A4xRawDeviceNode
import app.device.DiffCallback
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.ShadowDocument

/**
 * Total storage capacity (bytes).
 *
 * Shadow `extStorage.totalSize` (KB) or cloud node `sdCard.total` (MB).
 * Units are converted to bytes.
 */
class TotalStorageSize(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<Long>(
    key = DevicePropertyKey.ExternalStorageTotalSize,
    ioHandler = ioHandler,
    ttlMillis = ttlMillis
), ElementDecoder, DiffCallback {

    override fun pullFrom(
        serialNumber: String,
        serialEvent: ShadowDocument,
        parserContext: DevicePropertyParserContext,
    ) = recordSerialEvent(serialNumber, serialEvent)

    override fun pushTo(
        serialNumber: String,
        update: ShadowDocument,
        parserContext: DevicePropertyParserContext,
    ) = updateValue(toBytes(update))

    override fun pushTo(
        serialNumber: String,
        rawNode: A4xRawDeviceNode,
        parserContext: DevicePropertyParserContext,
    ) = updateValue(toBytes(rawNode))

    /**
     * Shadow totalSize counts KB, so 32 gives 32,768 bytes; node total counts MB, so 32 gives
     * 33,554,432 bytes. Absent fields or other input types give null.
     */
    fun toBytes(value: Any?): Long? {
        return when (value) {
            is ShadowDocument -> value.readFromShadow { extStorage?.totalSize }?.let { it * 1024 }
            is A4xRawDeviceNode -> value.sdCard?.total?.let { it * 1048576 }
            else -> null
        }
    }

    override fun parseElement(element: JsonElement): Long? = element.jsonPrimitive.longOrNull
}
