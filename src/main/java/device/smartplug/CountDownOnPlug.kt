/*
 * Holds the smart-plug countdown on/off flag as a StoredValue<Boolean>, filled from the
 * switchCountdown section of a shadow document. pushTo reads switchCountdown.on and passes it to
 * updateValue; the value is null when the section or the flag is absent. pullFrom writes nothing
 * into the shadow and only calls clearSerialData. parseElement throws if the element is not a JSON
 * primitive, and returns null if the primitive's content is not a boolean.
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

/** 智能插座倒计时开关 */
class CountDownOnPlug(ioHandler: DeviceModelSource, ttlExpiryMillis: Long) :
    StoredValue<Boolean>(DevicePropertyKey.SmartPlugCountDownOn, ioHandler, ttlExpiryMillis),
    ElementDecoder {

  override fun pullFrom(
    serialNumber: String,
    data: ShadowDocument,
    parserContext: DevicePropertyParserContext
  ) {
    clearSerialData("智能插座倒计时设置需调用 IoT Control 命令")
  }

  override fun pushTo(
    serialNumber: String,
    data: ShadowDocument,
    parserContext: DevicePropertyParserContext
  ) {
    val switchCountdown = data.readFromShadow { readCountDownOn(this) }
    super.updateValue(switchCountdown)
  }

  override fun parseElement(element: JsonElement): Boolean? {
    return element.jsonPrimitive.booleanOrNull
  }

  private fun readCountDownOn(shadow: IoTDeviceShadow): Boolean? {
    return shadow.switchCountdown?.on
  }
}
