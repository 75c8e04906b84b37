/*
 * Stores a nullable DeviceTimerList under MotionTimer and mirrors it into the shadow's
 * motion.time2 string. pullFrom writes the list as a JSON string, falling back to an empty list
 * with limit 5, and pushTo decodes that string back into a list. applyDefaultTimer stores a single
 * all-week period and then calls pullFrom, so the new list reaches the shadow straight away.
 * mergeRule serializes the stored list for a JSON builder, and parseElement decodes it.
 */
package app.motion

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceTimerList
import app.device7.DeviceTimerPeriod
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.DeviceMotionSettings
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.jsonObject

internal class MotionTimerSetting(ioHandler: DeviceModelSource, ttlMillis: Long) : StoredValue<DeviceTimerList?>(DevicePropertyKey.MotionTimer, ioHandler, ttlMillis), ElementDecoder {
    override fun mergeRule(): JsonObjectBuilder.() -> Unit {
        // A null value contributes no key to the builder.
        return { writeTimerState(this@MotionTimerSetting, this) }
    }

    companion object {
        /**
         * Also true when the shadow has no motion settings at all, since the read then yields
         * null.
         */
        fun isTimerNameEmpty(data: ShadowDocument): Boolean {
            // is null or empty
            return data.readFromShadow { readNameFromShadow() }.isNullOrEmpty()
        }

        private fun IoTDeviceShadow.readNameFromShadow(): String? = this.motion?.time2

        private fun writeTimerState(setting: MotionTimerSetting, builder: JsonObjectBuilder) {
            val value = setting.value
            if (value != null) {
                builder.put(setting.key.name, Json.encodeToJsonElement(DeviceTimerList.serializer(), value))
            }
        }

        private fun writeTimerShadow(timers: String, shadow: IoTDeviceShadow) {
            // An existing motion object keeps its other fields; otherwise a new one is created
            // holding only time2.
            var settings = shadow.motion
            if (settings != null) {
                settings.time2 = timers
            } else {
                settings = DeviceMotionSettings(time2 = timers)
            }
            shadow.motion = settings
        }

        private fun IoTDeviceShadow.readTimerName(): String? = this.motion?.time2
    }

    /**
     * Builds one period that is enabled on all seven days, with start and end both marked valid at
     * 00:00.
     */
    fun applyDefaultTimer(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val timerPeriod = DeviceTimerPeriod.create()
        timerPeriod.enable = true
        timerPeriod.repeatSunday = true
        timerPeriod.repeatMonday = true
        timerPeriod.repeatTuesday = true
        timerPeriod.repeatWednesday = true
        timerPeriod.repeatThursday = true
        timerPeriod.repeatFriday = true
        timerPeriod.repeatSaturday = true
        timerPeriod.startValid = true
        timerPeriod.endValid = true
        timerPeriod.startHour = 0
        timerPeriod.startMinute = 0
        timerPeriod.endHour = 0
        timerPeriod.endMinute = 0

        val periods = listOf(timerPeriod)

        // The limit of 5 matches the one used by pullFrom's fallback and by the decodeList call in
        // pushTo.
        updateValue(
            DeviceTimerList(
                timers = periods,
                limit = 5
            )
        )

        // pullFrom serializes whatever value holds after updateValue, which makes the shadow carry
        // the list just stored.
        pullFrom(serialNumber, data, parserContext)
    }

    private fun timersDiffer(current: DeviceTimerList?, updated: DeviceTimerList?): Boolean {
        // Change detection is left entirely to DeviceTimerList.differs.
        return DeviceTimerList.differs(current, updated)
    }

    override fun valuesNotEqual(current: DeviceTimerList?, updated: DeviceTimerList?): Boolean = timersDiffer(current, updated)

    override fun parseElement(element: JsonElement): DeviceTimerList? = try {
        Json.decodeFromJsonElement(DeviceTimerList.serializer(), element.jsonObject)
    } catch (e: Exception) {
        null
    }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // A missing value still writes a serialized empty list with limit 5, so time2 is always
        // overwritten.
        val timersOrDefault = (value ?: DeviceTimerList(timers = emptyList(), limit = 5)).toJsonString()
        data.writeToShadow { writeTimerShadow(timersOrDefault, this) }
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val name = data.readFromShadow { readTimerName() }
        // The raw time2 string, possibly null, goes to DeviceTimerPeriod.decodeList with 5 and two
        // flags, and its result replaces the stored value.
        updateValue(DeviceTimerPeriod.decodeList(name, 5, false, true))
    }
}
