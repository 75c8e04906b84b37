/*
 * Keeps the motion bitrate as a stored Bitrate value and moves it between remote settings, the
 * device shadow and JSON. Remote settings supply and receive only the bitrate field. The shadow
 * supplies the min and max bounds from its video section and receives nothing back but a recorded
 * serial event. Changes go through updateValue, with valuesNotEqual and keepExisting deciding
 * equality and retention, and mergeRule writes the current value under the property key's name.
 */
package app.motion

import app.device.InternalDeviceRemoteSettings
import app.device.ElementDecoder
import app.device.MergeableSetting
import app.device.MotionSettings
import app.device.readFromShadow
import app.device7.Bitrate
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import app.diff.MergeTarget
import app.diff.RuleEvaluator
import app.diff.mergeField
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

class MotionBitrateHandler(
    ioHandler: DeviceModelSource,
    synchronizationTimeoutMillis: Long
) : StoredValue<Bitrate>(DevicePropertyKey.MotionBitrate, ioHandler, synchronizationTimeoutMillis),
    MergeableSetting,
    ElementDecoder {

    /**
     * Accepts every value, so no lower bound is checked for bitrate.
     */
    override fun isAtLeastMinimum(value: Int): Boolean = true

    override fun mergeRule(): JsonObjectBuilder.() -> Unit = { writeBitrateState(h = this) }

    /**
     * A non-object element makes jsonObject throw; that, or any decoding failure, is caught and
     * turned into null.
     */
    override fun parseElement(element: JsonElement): Bitrate? {
        return try {
            Json.decodeFromJsonElement<Bitrate>(element.jsonObject)
        } catch (e: Exception) {
            null
        }
    }

    override fun pushTo(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext
    ) {
        // Starts from a copy of the stored value so min and max are kept, or from a fresh Bitrate
        // when nothing is stored. Only the bitrate field is replaced, and it becomes null when the
        // settings carry no motion section.
        val newValue = value?.copy() ?: Bitrate()
        newValue.bitrate = data.motion?.bitrate
        updateValue(newValue = newValue)
    }

    override fun pullFrom(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext
    ) {
        // Nothing is written when no value is stored or its bitrate is null, so the remote bitrate
        // is left as it was.
        val newValue = value ?: return
        if (newValue.bitrate != null) {
            data.editMotion { it.writeBitrateValue(bitrate = newValue) }
        }
    }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber = serialNumber, data = data)
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // Keeps the current bitrate and refreshes both bounds from the shadow's video section; a
        // shadow without video gives null bounds.
        val newValue = value?.copy() ?: Bitrate()
        newValue.bitrate = value?.bitrate
        newValue.bitrateMax = data.readFromShadow { readBitrateMax() }
        newValue.bitrateMin = data.readFromShadow { readBitrateMin() }
        updateValue(newValue = newValue)
    }

    override fun valuesNotEqual(a: Bitrate?, b: Bitrate?): Boolean =
        isDifferent(a, b)

    override fun keepExisting(existing: Bitrate?, incoming: Bitrate?): Boolean =
        isSameContent(a = existing, b = incoming)

    private fun writeBitrateState(h: JsonObjectBuilder) {
        value?.let { h.put(key.name, Json.encodeToJsonElement(it)) }
    }
}

/**
 * Pairs each Bitrate field's reader with its writer, covering bitrate, bitrateMin and bitrateMax.
 */
private fun MergeTarget<Bitrate>.mergeBitrate() {
    mergeField(Bitrate::readBitrate, Bitrate::writeBitrate)
    mergeField(Bitrate::readBitrateMin, Bitrate::writeBitrateMin)
    mergeField(Bitrate::readBitrateMax, Bitrate::writeBitrateMax)
}

private fun Bitrate.readBitrate(): Int? = bitrate

private fun Bitrate.writeBitrate(v: Int) {
    bitrate = v
}

private fun Bitrate.readBitrateMin(): Int? = bitrateMin

private fun Bitrate.writeBitrateMin(v: Int) {
    bitrateMin = v
}

private fun Bitrate.readBitrateMax(): Int? = bitrateMax

private fun Bitrate.writeBitrateMax(v: Int) {
    bitrateMax = v
}

private fun isDifferent(a: Bitrate?, b: Bitrate?) = a != b

/**
 * keepExisting hands back this RuleEvaluator result unchanged.
 */
private fun isSameContent(a: Bitrate?, b: Bitrate?) =
    RuleEvaluator.mergeFromSrcToDst(a, b) { mergeBitrate() }

private fun IoTDeviceShadow.readBitrateMax(): Int? = video?.bitrateMax

private fun IoTDeviceShadow.readBitrateMin(): Int? = video?.bitrateMin

/**
 * Copies only the bitrate; min and max are never written into the remote motion settings.
 */
private fun MotionSettings.writeBitrateValue(bitrate: Bitrate) {
    this.bitrate = bitrate.bitrate
}
