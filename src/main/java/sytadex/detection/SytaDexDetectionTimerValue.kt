/*
 * Holds the SytaDex detection schedule as a stored DeviceTimerList and syncs it with the config's
 * sytaDex.time string. pushTo decodes the string into the list, and pullFrom encodes the list
 * back, creating the setting if it is absent. Equality goes through DeviceTimerList.differs, and
 * mergeRule writes the list into a JSON object only when one is stored. enableAllTimerFlags stores
 * a single period covering all seven days, then calls pullFrom so the config gets it at once. The
 * companion's isEmptyValue lets other settings test for a missing or empty schedule.
 */
package sytadex.detection

import app.device.SytaDexSetting
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceTimerList
import app.device7.DeviceTimerPeriod
import app.device7.StoredValue
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.jsonObject
import device.codec.DevicePropertyParserContext

class SytaDexDetectionTimerValue(ioHandler: DeviceModelSource, timestamp: Long) :
  StoredValue<DeviceTimerList?>(
    DevicePropertyKey.SytaDexDetectionTimer,
    ioHandler,
    timestamp,
  ),
  MergeableSetting {
  /**
   * Any decode failure, including an element that is not a JSON object, yields null instead of
   * throwing.
   */
  override fun parseElement(value: JsonElement): DeviceTimerList? {
    return try {
      Json.decodeFromJsonElement(DeviceTimerList.serializer(), value.jsonObject)
    } catch (e: Exception) {
      null
    }
  }

  public override fun pushTo(
    serial: String,
    config: InternalDeviceRemoteSettings,
    context: DevicePropertyParserContext,
  ) {
    val sytaDex = config.sytaDex
    val time = sytaDex?.time
    updateValue(DeviceTimerPeriod.decodeList(time, 5, false, true))
  }

  public override fun pullFrom(
    serial: String,
    config: InternalDeviceRemoteSettings,
    context: DevicePropertyParserContext,
  ) {
    val timerList = this.value
    // With no stored list, an empty list built with the same 5 is encoded instead.
    val time = (timerList ?: DeviceTimerList(emptyList(), 5)).toJsonString()
    val sytaDex = config.sytaDex
    if (sytaDex != null) {
      sytaDex.time = time
    }
    config.sytaDex = sytaDex ?: SytaDexSetting(null, null, time)
  }

  override fun valuesNotEqual(
    first: DeviceTimerList?,
    second: DeviceTimerList?,
  ): Boolean {
    // Compared by sameTimerState rather than ==.
    return !sameTimerState(first, second)
  }

  override fun mergeRule(): JsonObjectBuilder.() -> Unit {
    return { val builder = this
      val currentTimer = value
      currentTimer?.let {
        // Nothing is added when no list is stored, so the key is left out rather than written as
        // null.
        builder.put(key.name, Json.encodeToJsonElement(DeviceTimerList.serializer(), it))
      }
    }
  }

  fun sameTimerState(
    first: DeviceTimerList?,
    second: DeviceTimerList?,
  ): Boolean {
    return !DeviceTimerList.differs(first, second)
  }

  fun enableAllTimerFlags(
    serial: String,
    config: InternalDeviceRemoteSettings,
    context: DevicePropertyParserContext,
  ) {
    val enabledEveryDay =
      DeviceTimerPeriod.Companion.create().also {
        it.enable = true
        it.repeatSunday = true
        it.repeatMonday = true
        it.repeatTuesday = true
        it.repeatWednesday = true
        it.repeatThursday = true
        it.repeatFriday = true
        it.repeatSaturday = true
        it.startValid = true
        it.endValid = true
        // Start and end are both set to 00:00, and both are marked valid.
        it.startHour = 0
        it.startMinute = 0
        it.endHour = 0
        it.endMinute = 0
      }

    val listOfPeriods = DeviceTimerList(listOf(enabledEveryDay), 5)

    // Store the list first so the pullFrom below writes it into the config.
    updateValue(listOfPeriods)

    pullFrom(serial, config, context)
  }

  companion object {
    fun isEmptyValue(config: InternalDeviceRemoteSettings): Boolean {
      val sytaDex = config.sytaDex
      val time = sytaDex?.time
      // A string of only spaces still counts as non-empty here.
      return time == null || time.length == 0
    }
  }
}
