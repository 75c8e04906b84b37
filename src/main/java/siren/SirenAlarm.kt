/*
 * Holds a siren alarm state, an enabled flag plus a duration in milliseconds, as a stored device
 * property and converts it between JSON, the device shadow and simulator data. Incoming data
 * enters through pushTo from the shadow or saveState from the simulator. Each of these builds a
 * fresh DeviceSirenAlarmState and hands it to updateValue. The private reader and setter functions
 * are passed by reference to the shared diff and merge helpers, so comparing and merging work only
 * on alarmEnabled and alarmDurationMs. Both outward directions, pullFrom and applyBuzzer, end by
 * throwing UnsupportedOperationException.
 */
package siren

import app.device.ElementDecoder
import app.device.ShadowStore
import app.device.SirenSimulatorData
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceSirenAlarmState
import app.device7.StoredValue
import app.diff.DiffChecker
import app.diff.RuleEvaluator
import app.diff.mergeField
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

class SirenAlarm(
    ioHandler: DeviceModelSource,
    id: Long,
) : StoredValue<DeviceSirenAlarmState>(DevicePropertyKey.SirenAlarmState, ioHandler, id),
    ElementDecoder,
    ShadowStore
{
    // Returns null rather than throwing when the element is not a JSON object or does not decode
    // as DeviceSirenAlarmState, since both failures land in the catch.
    override fun parseElement(element: JsonElement): DeviceSirenAlarmState? =
        try {
            Json.decodeFromJsonElement<DeviceSirenAlarmState>(element.jsonObject)
        } catch (e: Exception) {
            null
        }

    private fun readShadowFlag(payload: IoTDeviceShadow): Boolean? =
        payload.buzzer_ring

    private fun readEnabled(it: DeviceSirenAlarmState) =
        it.alarmEnabled

    private fun readTimeout(it: DeviceSirenAlarmState) =
        it.alarmDurationMs

    private fun readTimeoutField(destination: DeviceSirenAlarmState): Long? =
        destination.alarmDurationMs

    private fun readFlag(it: DeviceSirenAlarmState): Boolean? =
        it.alarmEnabled

    private fun setFlag(destination: DeviceSirenAlarmState, value: Boolean) {
        destination.alarmEnabled = value
    }

    private fun setTimeout(destination: DeviceSirenAlarmState, value: Long) {
        destination.alarmDurationMs = value
    }

    // The labeled return leaves the builder lambda when value is null, so nothing is written under
    // key.name; otherwise the whole state is encoded under that name.
    override fun mergeRule(): JsonObjectBuilder.() -> Unit = writeState@{
        put(key.name, Json.encodeToJsonElement(value ?: return@writeState))
    }

    /**
     * Solo se toman en cuenta ciertas propiedades, si existe alguna diferencia
     * en esas se considera que hubo cambios, de lo contrario se retorna *false*
     */
    override fun valuesNotEqual(old: DeviceSirenAlarmState?, new: DeviceSirenAlarmState?): Boolean =
        DiffChecker.hasChangedProperty(old, new, listOf(
            ::readEnabled,
            ::readTimeout
        ))

    // Hands the shared merge helper two reader and setter pairs, one for alarmEnabled and one for
    // alarmDurationMs, so only those two fields take part in folding additional into destination.
    override fun keepExisting(destination: DeviceSirenAlarmState?, additional: DeviceSirenAlarmState?): Boolean =
        RuleEvaluator.mergeFromSrcToDst(destination, additional) {
            mergeField(::readFlag, ::setFlag)
            mergeField(::readTimeoutField, ::setTimeout)
        }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // The shadow exposes only buzzer_ring, so alarmDurationMs is not set in the state built
        // here.
        updateValue(DeviceSirenAlarmState(
            alarmEnabled = data.readFromShadow(::readShadowFlag)
        ))
    }

    // Copies both simulator fields, with alarmDurationMills going into alarmDurationMs, so unlike
    // pushTo this path can set the duration.
    override fun saveState(serialNumber: String, data: SirenSimulatorData, parserContext: DevicePropertyParserContext) {
        updateValue(DeviceSirenAlarmState(
            alarmEnabled = data.alarmEnabled,
            alarmDurationMs = data.alarmDurationMills
        ))
    }

    // Always throws, so the stored state is never written to the shadow through this call.
    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val valueRef = value
        throw UnsupportedOperationException("Please call DeviceController.sendBuzzerCommand instead!")
    }

    // Non-null fields of the stored state are copied into data first, and the call then always
    // ends in UnsupportedOperationException.
    override fun applyBuzzer(serialNumber: String, data: SirenSimulatorData, parserContext: DevicePropertyParserContext) {
        val valueRef = this.value
        valueRef?.alarmEnabled?.also {
            data.alarmEnabled = it
        } ?: run {
            data.alarmEnabled = data.alarmEnabled
        }

        valueRef?.alarmDurationMs?.also {
            data.alarmDurationMills = it
        } ?: run {
            data.alarmDurationMills = data.alarmDurationMills
        }
        throw UnsupportedOperationException("Please call DeviceController.sendBuzzerCommand instead!")
    }
}
