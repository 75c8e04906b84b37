package app.storage

import De.k_2
import De.p
import De.s
import cloud.RawDeviceNode
import app.device.DiffCallback
import app.device.ElementDecoder
import device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.DeviceSerialDataSink
import iot.shadow.ShadowDocument

/**
 * Used storage space (bytes).
 *
 * Shadow `extStorage.recordedSize` (KB) or cloud node `sdCard.used` (MB).
 */
class UsedStorageSize(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue(
    key = DevicePropertyKey.ExternalStorageUsedSize,
    ioHandler = ioHandler,
    ttlMillis = ttlMillis
), ElementDecoder, DiffCallback {

    /**
     * Does not call updateValue; the event is only handed to DeviceSerialDataSink.
     */
    override fun onShadowEvent(
        serialNumber: String,
        serialEvent: ShadowDocument,
        parserContext: DevicePropertyParserContext,
    ) = DeviceSerialDataSink.recordSerialEvent(this, serialNumber, serialEvent)

    override fun onShadowUpdate(
        serialNumber: String,
        update: ShadowDocument,
        parserContext: DevicePropertyParserContext,
    ) = updateValue(toBytes(update))

    override fun onRawNodeUpdate(
        serialNumber: String,
        rawNode: RawDeviceNode,
        parserContext: DevicePropertyParserContext,
    ) = updateValue(toBytes(rawNode))

    /**
     * Shadow recordedSize is KB (times 1024), node sdCard.used is MB (times 1048576), e.g. 512 KB
     * gives 524288 bytes. Null when the field is missing or the input is neither type.
     */
    fun toBytes(value: Any?): Long? {
        return when (value) {
            is ShadowDocument -> value.readFromShadow { extStorage?.recordedSize }?.let { it * 1024 }
            is RawDeviceNode -> value.sdCard?.used?.let { it * 1048576 }
            else -> null
        }
    }

    override fun decode(element: k_2): Long? = element.p.s
}
