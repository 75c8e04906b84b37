package rtmp

import app.device.ElementDecoder
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import app.diff.DiffChecker
import app.diff.RuleEvaluator
import app.diff.mergeField
import app.value.convert.defaultJson
import devices2.DeviceRtmpStreamState
import device.codec.DevicePropertyParserContext
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import logging.Logger

/**
 * Property sync implementation for [DevicePropertyKey.RTMPStreamState].
 *
 * - Accepts inbound device data envelopes and keeps [DeviceRtmpStreamState]
 *   updated when key fields change.
 * - Applies defaults via [DeviceRtmpStreamState.withDefaultState] before persisting.
 * - Also implements [ElementDecoder] for decoding from JSON elements.
 */
public class RtmpPropertySync(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<DeviceRtmpStreamState>(
    key = DevicePropertyKey.RTMPStreamState,
    ioHandler = ioHandler,
    ttlMillis = ttlMillis,
), ElementDecoder {

    /**
     * Writes the current value, if any, under the key's name.
     */
    override fun mergeRule(): JsonObjectBuilder.() -> Unit {
        return {
            val current = value
            if (current != null) {
                // When there is no current value, the key is left out of the merged object rather
                // than written as JSON null.
                put(key.name, defaultJson.encodeToJsonElement(current))
            }
        }
    }

    /**
     * No-op.
     */
    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // no-op
    }

    /**
     * Inbound data handler:
     * - Read `rtmpStreaming` from shadow state.
     * - Apply [DeviceRtmpStreamState.withDefaultState] to normalize fields.
     * - Update storage only when key fields changed.
     */
    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        val oldState = value
        // Defaults are applied before the comparison, so a field the device leaves out is compared
        // as its default value. A missing reported section or `rtmpStreaming` gives null.
        val newState = data.state.reported?.rtmpStreaming?.withDefaultState()

        // A null new state never clears or overwrites the stored value. It is simply ignored.
        if (newState != null && compareKeyFields(oldState, newState)) {
            Logger.info("[$serialNumber] RTMP_PROP_IOT_OLD: $oldState")
            Logger.info("[$serialNumber] RTMP_PROP_IOT_NEW: $newState")
            updateValue(newState)
        }
    }

    /**
     * Returns true when the values differ in key fields.
     */
    override fun valuesNotEqual(oldValue: DeviceRtmpStreamState?, newValue: DeviceRtmpStreamState?): Boolean {
        // This uses the same field list as `onDataReceived`, so both paths agree on what counts as
        // a change.
        return compareKeyFields(oldValue, newValue)
    }

    /**
     * Checks the two values through the merge rules of [isEquivalentTo].
     */
    override fun keepExisting(oldValue: DeviceRtmpStreamState?, newValue: DeviceRtmpStreamState?): Boolean {
        return isEquivalentTo(oldValue, newValue)
    }

    /**
     * Decodes a JSON element to [DeviceRtmpStreamState] with the default [Json] instance.
     * Returns null when decoding fails.
     */
    override fun parseElement(element: JsonElement): DeviceRtmpStreamState? {
        return try {
            // `jsonObject` throws for a non-object element such as an array or primitive. That
            // case is caught below and also yields null.
            Json.decodeFromJsonElement<DeviceRtmpStreamState>(element.jsonObject)
        } catch (e: Exception) {
            // Every decode failure is logged at debug level and returned as null, so callers
            // cannot tell a malformed element from a missing one.
            Logger.debugLazy { formatErrorMessage(e) }
            null
        }
    }

    private fun formatErrorMessage(exception: Exception): String {
        return "[${serialNumber}].${key.name}: ${exception.stackTraceToString()} "
    }

    /**
     * Checks the two states field by field through [RuleEvaluator].
     */
    fun isEquivalentTo(oldState: DeviceRtmpStreamState?, newState: DeviceRtmpStreamState?): Boolean {
        // This covers the same twelve fields as `compareKeyFields`. A field added to
        // `DeviceRtmpStreamState` needs an entry in both lists, or the two checks will disagree.
        return RuleEvaluator.mergeFromSrcToDst(oldState, newState) {
            mergeField({ resolution }, { resolution = it })
            mergeField({ version }, { version = it })
            mergeField({ retryCount }, { retryCount = it })
            mergeField({ isStreaming }, { isStreaming = it })
            mergeField({ rtmpUrl }, { rtmpUrl = it })
            mergeField({ streamKey }, { streamKey = it })
            mergeField({ startEpochTimeMs }, { startEpochTimeMs = it })
            mergeField({ stopEpochTimeMs }, { stopEpochTimeMs = it })
            mergeField({ sensorId }, { sensorId = it })
            mergeField({ state }, { state = it })
            mergeField({ round }, { round = it })
            mergeField({ mute }, { mute = it })
        }
    }

    /**
     * Compares relevant fields between two states.
     */
    fun compareKeyFields(oldState: DeviceRtmpStreamState?, newState: DeviceRtmpStreamState?): Boolean {
        // The entries here follow a different order than in `isEquivalentTo`, but the set of
        // fields is the same.
        return DiffChecker.hasChangedProperty(
            oldState, newState,
            listOf<DeviceRtmpStreamState.() -> Any?>(
                { resolution },
                { isStreaming },
                { version },
                { rtmpUrl },
                { streamKey },
                { startEpochTimeMs },
                { stopEpochTimeMs },
                { sensorId },
                { state },
                { round },
                { mute },
                { retryCount },
            )
        )
    }
}
