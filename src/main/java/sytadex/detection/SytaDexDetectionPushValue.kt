/*
 * Keeps the SytaDex push flag as a stored nullable Boolean and copies it between that store and
 * the config's sytaDex setting. pushTo reads the config into the stored value, and pullFrom writes
 * the stored value back.
 */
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

class SytaDexDetectionPushValue(ioHandler: DeviceModelSource, timestamp: Long) :
  StoredValue<Boolean?>(
    DevicePropertyKey.SytaDexDetectionPushEnabled,
    ioHandler,
    timestamp,
  ),
  MergeableSetting {
  /**
   * jsonPrimitive throws for a non-primitive element, while a primitive whose content is not a
   * boolean yields null.
   */
  override fun parseElement(value: JsonElement): Boolean? = value.jsonPrimitive.booleanOrNull

  public override fun pushTo(
    serial: String,
    config: InternalDeviceRemoteSettings,
    context: DevicePropertyParserContext,
  ) {
    val sytaDex = config.sytaDex
    updateValue(sytaDex?.push)
  }

  public override fun pullFrom(
    serial: String,
    config: InternalDeviceRemoteSettings,
    context: DevicePropertyParserContext,
  ) {
    val enabled = this.value
    val sytaDex = config.sytaDex
    if (sytaDex != null) {
      sytaDex.push = enabled
    }
    // When the config has no sytaDex, a new setting is created that holds only push, with on and
    // time left null.
    config.sytaDex = sytaDex ?: SytaDexSetting(null, enabled, null)
  }
}
