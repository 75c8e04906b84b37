/*
 * Holds the smart-plug on/off state as a StoredValue<Boolean> read from the shadow's switchOn
 * field. pushTo passes that field, possibly null, to updateValue. pullFrom writes nothing into the
 * shadow and only calls clearSerialData. parseElement requires a JSON primitive and yields null
 * when its content is not a boolean.
 */
package device.smartplug

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.clearSerialData
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument

/** 智能插座开关 */
class SwitchPlug(ioHandler: DeviceModelSource, ttlExpiryMillis: Long) :
  StoredValue<Boolean>(DevicePropertyKey.SmartPlugOn, ioHandler, ttlExpiryMillis), ElementDecoder {

  override fun pullFrom(
    serialNumber: String,
    data: ShadowDocument,
    parserContext: DevicePropertyParserContext
  ) {
    clearSerialData("智能插座开关需调用 IoT Control 命令")
  }

  override fun pushTo(
    serialNumber: String,
    data: ShadowDocument,
    parserContext: DevicePropertyParserContext
  ) {
    val switchOn = data.readFromShadow { readSwitchOn(this) }
    super.updateValue(switchOn)
  }

  override fun parseElement(element: JsonElement): Boolean? {
    return element.jsonPrimitive.booleanOrNull
  }

  private fun readSwitchOn(shadow: IoTDeviceShadow): Boolean? {
    return shadow.switchOn
  }
}
