/*
 * Maps external-storage status from two sources onto ExternalStorageStatus and keeps it as a
 * StoredValue under ExternalStorageStatus. Shadow updates decode the extStorage status code, or
 * fall back to the availability flag when that object is absent. Cloud nodes decode
 * sdCard.formatStatus with a separate code set. Both pushTo paths pass a non-null status to
 * updateValue. parseElement and mergeRule convert the stored enum from and to JSON, through
 * fromName and the enum's serializer.
 */
package app.storage

import a4x.http.api.A4xRawDeviceNode
import app.device.DiffCallback
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.ExternalStorageStatus
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * SD card / external storage high-level status.
 *
 * Shadow `extStorage.status` (0..5) or cloud node `sdCard.formatStatus`.
 */
class StorageStatus(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<ExternalStorageStatus>(
    key = DevicePropertyKey.ExternalStorageStatus,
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
    ) {
        val info = update.readFromShadow { extStorage }
        // A missing extStorageAvailable counts as false.
        val sdcardPresent = update.readFromShadow { extStorageAvailable } ?: false
        // An extStorage object takes precedence even when its status is out of range, which gives
        // Unknown. Only when it is absent does extStorageAvailable being true yield Normal, so a
        // shadow holding only extStorageAvailable = true reports Normal.
        val status = when {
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

    override fun pushTo(
        serialNumber: String,
        rawNode: A4xRawDeviceNode,
        parserContext: DevicePropertyParserContext,
    ) {
        // Node codes differ from shadow codes: here 0 is Normal and 1 is NoSdcard, while in the
        // shadow 0 is NoSdcard. Any code other than 0, 1, 13 and 23 becomes Unknown.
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

    /**
     * Yields whatever fromName returns for the primitive's string content, passing null when the
     * element is JsonNull.
     */
    override fun parseElement(element: JsonElement): ExternalStorageStatus? =
        ExternalStorageStatus.fromName(element.jsonPrimitive.contentOrNull)

    /**
     * Adds the serialized status under key.name only while a value is held; with no value the
     * builder gets no entry for this key.
     */
    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        value?.let { v ->
            put(key.name, Json.encodeToJsonElement(
                ExternalStorageStatus.serializer(), v
            ))
        }
    }
}
