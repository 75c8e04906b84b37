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

class SytaDexDetectionPushValue(ioHandler: DeviceModelSource, timestamp: Long) :
  StoredValue<Boolean?>(
    DevicePropertyKey.SytaDexDetectionPushEnabled,
    ioHandler,
    timestamp,
  ),
  MergeableSetting {
  override fun decode(value: JsonElement): Boolean? = value.jsonPrimitive.booleanOrNull

  public override fun readFrom(
    serial: String,
    config: InternalDeviceRemoteSettings,
    context: DevicePropertyParserContext,
  ) {
    val sytaDex = config.getSytaDex()
    // Null when the config has no baby-cry setting, so the stored value is cleared too.
    updateValue(sytaDex?.getPush())
  }

  public override fun applyTo(
    serial: String,
    config: InternalDeviceRemoteSettings,
    context: DevicePropertyParserContext,
  ) {
    val enabled = this.getValue()
    val sytaDex = config.getSytaDex()
    if (sytaDex != null) {
      sytaDex.setPush(enabled)
    }
    // With no baby-cry setting yet, a new one carries only the push flag; on and time stay null.
    config.setSytaDex(sytaDex ?: SytaDexSetting(null, enabled, null))
  }
}
