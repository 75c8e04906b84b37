package sytadex.detection

import app.device.SytaDexSetting
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive
import device.codec.DevicePropertyParserContext

class SytaDexDetectionOnValue(ioHandler: DeviceModelSource, timestamp: Long) :
  StoredValue<Boolean?>(DevicePropertyKey.SytaDexDetectionOn, ioHandler, timestamp),
  MergeableSetting {
  private val timerHandler = SytaDexDetectionTimerValue(ioHandler, timestamp)
  private var timerEmpty = false

  override fun parseElement(value: JsonElement): Boolean? = value.jsonPrimitive.booleanOrNull

  public override fun pushTo(
    serial: String,
    config: InternalDeviceRemoteSettings,
    context: DevicePropertyParserContext,
  ) {
    val sytaDex = config.sytaDex
    val on = sytaDex?.on
    // Captured at read time, so pullFrom acts on whether the schedule was empty at the last
    // pushTo, not on the config it is given.
    timerEmpty = SytaDexDetectionTimerValue.isEmptyValue(config)
    updateValue(on)
  }

  public override fun pullFrom(
    serial: String,
    config: InternalDeviceRemoteSettings,
    context: DevicePropertyParserContext,
  ) {
    val enabled = this.value
    // Turning detection on without a stored schedule falls back to an all-day timer.
    if (enabled == true && timerEmpty) {
      timerHandler.enableAllTimerFlags(serial, config, context)
    }
    val sytaDex = config.sytaDex
    if (sytaDex != null) {
      sytaDex.on = enabled
    }
    // With no baby-cry setting yet, a new one carries only the on flag; push and time stay null.
    config.sytaDex = sytaDex ?: SytaDexSetting(enabled, null, null)
  }
}
