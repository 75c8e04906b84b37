/*
 * Keeps used external-storage space in bytes as a StoredValue under ExternalStorageUsedSize. Both
 * pushTo overloads pass their input through toBytes and then to updateValue, so an absent field
 * reaches updateValue as null. pullFrom forwards serial events to recordSerialEvent, and
 * parseElement reads a stored JSON value back as a Long.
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
 * Used storage space (bytes).
 *
 * Shadow `extStorage.recordedSize` (KB) or cloud node `sdCard.used` (MB).
 */
class UsedStorageSize(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<Long>(
    key = DevicePropertyKey.ExternalStorageUsedSize,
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
     * Shadow recordedSize is in KB and node used is in MB, so 500 KB gives 512,000 bytes and 500
     * MB gives 524,288,000 bytes. Unlike FreeStorageSize there is no fallback or clamping, and a
     * missing field or other input type returns null.
     */
    fun toBytes(value: Any?): Long? {
        return when (value) {
            is ShadowDocument -> value.readFromShadow { extStorage?.recordedSize }?.let { it * 1024 }
            is A4xRawDeviceNode -> value.sdCard?.used?.let { it * 1048576 }
            else -> null
        }
    }

    override fun parseElement(element: JsonElement): Long? = element.jsonPrimitive.longOrNull
}
