/*
 * Keeps the siren settings, an alarm-needed flag, alarm seconds, volume and a timer schedule, as a
 * stored device property and maps them to and from the HTTP device config and the shadow's buzzer
 * object. applyConfig and pushTo build new DeviceSirenSettings and pass them to updateValue.
 * fillConfig and pullFrom read the current value and write it outward. The shadow holds the
 * duration in milliseconds and the schedule as an encoded string, so the shadow paths convert
 * units and encode or decode the timer list. The config paths carry no schedule.
 */
package siren

import app.device.ElementDecoder
import app.device.FeatureSetting
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceSirenSettings
import app.device7.DeviceTimerList
import app.device7.DeviceTimerPeriod
import app.device7.StoredValue
import app.diff.DiffChecker
import app.diff.RuleEvaluator
import app.diff.toInt
import app.diff.mergeField
import app.diff.toBoolean
import a4x.http.api.A4xDeviceConfig
import iot.shadow.IoTDeviceBuzzer
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

class SirenSettings(
    ioHandler: DeviceModelSource,
    id: Long,
) : StoredValue<DeviceSirenSettings>(DevicePropertyKey.SirenSettings, ioHandler, id),
    ElementDecoder,
    FeatureSetting
{
    override fun parseElement(element: JsonElement): DeviceSirenSettings? =
        try {
            Json.decodeFromJsonElement<DeviceSirenSettings>(element.jsonObject)
        } catch (e: Exception) {
            null
        }

    private fun readShadowSettings(source: IoTDeviceShadow): IoTDeviceBuzzer? =
        source.buzzer

    private fun readPeriod(it: DeviceSirenSettings): Boolean? =
        it.needAlarm

    private fun readDuration(it: DeviceSirenSettings): Int? =
        it.alarmSeconds

    private fun readVolume(source: DeviceSirenSettings): Int? =
        source.alarmVolume

    // When value is null the labeled return leaves the builder untouched; otherwise the whole
    // settings object is encoded under key.name.
    override fun mergeRule(): JsonObjectBuilder.() -> Unit = writeSettings@{
        put(key.name, Json.encodeToJsonElement(value ?: return@writeSettings))
    }

    /**
     * Se analiza cada propiedad individualmente, no a nivel de objeto como tal,
     * y además se compara la programación horaria
     */
    override fun valuesNotEqual(old: DeviceSirenSettings?, new: DeviceSirenSettings?): Boolean =
        DiffChecker.hasChangedProperty(old, new, listOf(
            ::readPeriod,
            ::readDuration,
            ::readVolume
        )) || DeviceTimerList.differs(old?.scheduler, new?.scheduler)

    // Merges all four fields, needAlarm, alarmSeconds, alarmVolume and scheduler, through reader
    // and setter pairs; readLevel reads alarmSeconds and readDelay reads alarmVolume, so the pairs
    // are matched by the field they touch.
    override fun keepExisting(destination: DeviceSirenSettings?, additional: DeviceSirenSettings?): Boolean =
        RuleEvaluator.mergeFromSrcToDst(destination, additional) {
            mergeField(::readFlag, ::setFlag)
            mergeField(::readLevel, ::setLevel)
            mergeField(::readDelay, ::setDelay)
            mergeField(::readSchedule, ::setSchedule)
        }

    private fun readFlag(it: DeviceSirenSettings): Boolean? =
        it.needAlarm

    private fun setFlag(destination: DeviceSirenSettings, value: Boolean) {
        destination.needAlarm = value
    }

    private fun readLevel(it: DeviceSirenSettings): Int? =
        it.alarmSeconds

    private fun setLevel(destination: DeviceSirenSettings, value: Int) {
        destination.alarmSeconds = value
    }

    private fun readDelay(it: DeviceSirenSettings): Int? =
        it.alarmVolume

    private fun setDelay(destination: DeviceSirenSettings, value: Int) {
        destination.alarmVolume = value
    }

    private fun readSchedule(it: DeviceSirenSettings) =
        it.scheduler

    private fun setSchedule(destination: DeviceSirenSettings, it: DeviceTimerList) {
        destination.scheduler = it
    }

    // No scheduler is passed, so settings built from a config carry the constructor's default for
    // it.
    override fun applyConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        updateValue(DeviceSirenSettings(
            needAlarm = data.needAlarm.toBoolean(),
            alarmSeconds = data.alarmSeconds,
            alarmVolume = data.alarmVolume
        ))
    }

    // A null value gives null seconds and volume and whatever toInt yields for a null flag; the
    // schedule is never written to the config.
    override fun fillConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        val settings = this.value
        data.needAlarm = settings?.needAlarm.toInt()
        data.alarmSeconds = settings?.alarmSeconds
        data.alarmVolume = settings?.alarmVolume
    }

    // If the shadow already has a buzzer object, its four fields are updated in place and its
    // other fields are kept; otherwise a new one is built from the same four values; in both cases
    // the result is stored back on the shadow.
    private fun applyBuzzerSettings(ttl: Long?, settings: DeviceSirenSettings?, schedule: String, shadow: IoTDeviceShadow) {
        val buzzer = shadow.buzzer?.apply {
            duration = ttl
            alertOnMotion = settings?.needAlarm
            alertOnMotionVolume = settings?.alarmVolume
            alertOnMotionSchedule = schedule
        } ?: IoTDeviceBuzzer(
            ttl,
            settings?.needAlarm,
            settings?.alarmVolume,
            schedule
        )
        shadow.buzzer = buzzer
    }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val valueRef = this.value
        // En el shadow la duración se guarda en milisegundos
        val ttl = valueRef?.alarmSeconds?.times(1000)?.toLong()
        // A missing schedule is replaced by an empty timer list, so the shadow always receives an
        // encoded schedule string.
        val schedule = valueRef?.scheduler ?: DeviceTimerList(emptyList(), 1)
        DeviceTimerPeriod.encodeTimerList(schedule).also { bits ->
            data.writeToShadow {
                applyBuzzerSettings(ttl, valueRef, bits, this)
            }
        }
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // A null buzzer leaves the flag, seconds and volume null, and decodeList is then called
        // with a null schedule string.
        val settings = data.readFromShadow(::readShadowSettings)
        val ttl = settings?.duration
        val sched = DeviceTimerPeriod.decodeList(settings?.alertOnMotionSchedule, 1, false, true)

        // Milliseconds are turned back into seconds with integer division, so 30500 becomes 30 and
        // the remainder is dropped.
        updateValue(DeviceSirenSettings(
            needAlarm = settings?.alertOnMotion,
            alarmSeconds = ttl?.div(1000)?.toInt(),
            alarmVolume = settings?.alertOnMotionVolume,
            scheduler = sched
        ))
    }
}
