/*
 * Keeps the free external-storage size in bytes as a StoredValue under ExternalStorageFreeSize.
 * Shadow updates and cloud device nodes both go through toBytes, which scales each source's unit
 * to bytes, and the result goes on to updateValue. pullFrom only forwards serial events to
 * recordSerialEvent, and parseElement reads a stored JSON value back as a Long.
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
 * Free space on the SD card / external storage (bytes).
 *
 * Shadow `extStorage.freeSize` (KB) or cloud node `sdCard.free` (MB).
 * Without `sdCard.free`, it is derived from `sdCard.total - sdCard.used`.
 */
class FreeStorageSize(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<Long>(
    key = DevicePropertyKey.ExternalStorageFreeSize,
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
     * Returns null for any other input type or when the needed fields are absent. Shadow freeSize
     * is in KB, so 2048 becomes 2,097,152; node values are in MB and are multiplied by 1048576.
     */
    fun toBytes(value: Any?): Long? {
        // For a node without free, total 100 and used 30 give 70 MB, or 73,400,320 bytes. A used
        // value above total is clamped to 0, and a missing used yields null rather than the total.
        return when (value) {
            is ShadowDocument -> value.readFromShadow { extStorage?.freeSize }?.let { it * 1024 }
            is A4xRawDeviceNode -> {
                (value.sdCard?.free
                    ?: value.sdCard?.total?.let { total ->
                        val used = value.sdCard?.used ?: return@let null
                        (total - used).coerceAtLeast(0L)
                    })?.let { it * 1048576 }
            }
            else -> null
        }
    }

    override fun parseElement(element: JsonElement): Long? = element.jsonPrimitive.longOrNull
}
