package sytadex.detection

import app.device.SytaDexSetting
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import De.JsonElement
import De.booleanOrNull
import De.jsonPrimitive
import device.codec.DevicePropertyParserContext

class SytaDexDetectionOnValue(ioHandler: DeviceModelSource, timestamp: Long) :
  StoredValue<Boolean?>(DevicePropertyKey.SytaDexDetectionOn, ioHandler, timestamp),
  MergeableSetting {
  private val timerHandler = SytaDexDetectionTimerValue(ioHandler, timestamp)
  private var timerEmpty = false

  override fun decode(value: JsonElement): Boolean? = value.jsonPrimitive.booleanOrNull

  public override fun readFrom(
    serial: String,
    config: InternalDeviceRemoteSettings,
    context: DevicePropertyParserContext,
  ) {
    val sytaDex = config.getSytaDex()
    val on = sytaDex?.getOn()
    // Captured at read time, so applyTo acts on whether the schedule was empty at the last
    // readFrom, not on the config it is given.
    timerEmpty = SytaDexDetectionTimerValue.isEmptyValue(config)
    updateValue(on)
  }

  public override fun applyTo(
    serial: String,
    config: InternalDeviceRemoteSettings,
    context: DevicePropertyParserContext,
  ) {
    val enabled = this.getValue()
    // Turning detection on without a stored schedule falls back to an all-day timer.
    if (enabled == true && timerEmpty) {
      timerHandler.enableAllTimerFlags(serial, config, context)
    }
    val sytaDex = config.getSytaDex()
    if (sytaDex != null) {
      sytaDex.setOn(enabled)
    }
    // With no baby-cry setting yet, a new one carries only the on flag; push and time stay null.
    config.setSytaDex(sytaDex ?: SytaDexSetting(enabled, null, null))
  }
}
