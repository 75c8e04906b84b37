/*
 * Holds the smart-plug countdown time as a nullable Long, filled from switchCountdown.time in a
 * shadow document. pushTo reads that field, which is null when switchCountdown is missing, and
 * hands it to updateValue. pullFrom writes nothing into the shadow and only calls clearSerialData.
 * parseElement needs a JSON primitive, and longOrNull yields null when its content is not an
 * integer.
 */
package device.smartplug

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.clearSerialData
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument

/** 智能插座倒计时时间 */
class CountDownTimePlug(ioHandler: DeviceModelSource, ttlExpiryMillis: Long) :
    StoredValue<Long?>(DevicePropertyKey.SmartPlugCountDownTime, ioHandler, ttlExpiryMillis),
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
    val value = data.readFromShadow { readCountDownTime(this) }
    super.updateValue(value)
  }

  override fun parseElement(element: JsonElement): Long? {
    return element.jsonPrimitive.longOrNull
  }

  companion object {
    private fun readCountDownTime(shadow: IoTDeviceShadow): Long? {
      return shadow.switchCountdown?.time
    }
  }
}
