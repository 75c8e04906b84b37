package app.storage

import De.H_2
import De.c_2
import De.g
import De.k_2
import De.p
import cloud.RawDeviceNode
import app.device.DiffCallback
import app.device.ElementDecoder
import device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.ExternalStorageStatus
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.DeviceSerialDataSink
import iot.shadow.ShadowDocument

/**
 * SD card / external storage high-level status.
 *
 * Shadow `extStorage.status` (0..5) or cloud node `sdCard.formatStatus`.
 */
class StorageStatus(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue(
    key = DevicePropertyKey.ExternalStorageStatus,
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
    ) {
        val info = update.readFromShadow { extStorage }
        // A missing sdcardPresent counts as false.
        val sdcardPresent = update.readFromShadow { sdcardPresent } ?: false
        // Whenever the extStorage block is present it decides, even if sdcardPresent disagrees.
        // Only without it does sdcardPresent true give Normal; all else is Unknown.
        val status = when {
            // Shadow codes run 0..5; any other code gives Unknown.
            info != null -> when (info.status) {
                0 -> ExternalStorageStatus.NoSdcard
                1 -> ExternalStorageStatus.Normal
                2 -> ExternalStorageStatus.Abnormal
                3 -> ExternalStorageStatus.Formatting
                4 -> ExternalStorageStatus.FormatFailed
                5 -> ExternalStorageStatus.FormatSuccess
                else -> ExternalStorageStatus.Unknown
            }
            sdcardPresent -> ExternalStorageStatus.Normal
            else -> ExternalStorageStatus.Unknown
        }
        updateValue(status)
    }

    override fun onRawNodeUpdate(
        serialNumber: String,
        rawNode: RawDeviceNode,
        parserContext: DevicePropertyParserContext,
    ) {
        // Node codes differ from shadow codes: here 0 means Normal, while shadow 0 means NoSdcard.
        val status = when (rawNode.sdCard?.formatStatus) {
            0 -> ExternalStorageStatus.Normal
            // A missing status counts as no card.
            null, 1 -> ExternalStorageStatus.NoSdcard
            13 -> ExternalStorageStatus.Abnormal
            23 -> ExternalStorageStatus.NotSupported
            else -> ExternalStorageStatus.Unknown
        }
        updateValue(status)
    }

    override fun decode(element: k_2): ExternalStorageStatus? =
        ExternalStorageStatus.fromCode(element.p.g)

    /**
     * Writes the status under key.name only when it is non-null; a null value adds nothing to the
     * builder.
     */
    override fun writer(): (H_2) -> Unit = { builder ->
        (getValue() as ExternalStorageStatus?)?.let { v ->
            builder.b(key.name, c_2.d.e(
                ExternalStorageStatus.serializer(), v
            ))
        }
    }
}
