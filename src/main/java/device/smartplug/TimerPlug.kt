/*
 * Holds the smart-plug timer schedule as a DeviceTimerList and moves it between the shadow's
 * switchTimer string and JSON. pullFrom serializes the current list into switchTimer, or an empty
 * list when there is none. pushTo decodes switchTimer through DeviceTimerPeriod.decodeList and
 * stores the result. writeTimerState, exposed as the merge rule, puts the list as a JSON object
 * under the key's name. Change detection uses DeviceTimerList.differs.
 */
package device.smartplug

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.jsonObject
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceTimerList
import app.device7.DeviceTimerPeriod
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument

/** 智能插座定时 */
class TimerPlug(ioHandler: DeviceModelSource, ttlExpiryMillis: Long) :
    StoredValue<DeviceTimerList>(DevicePropertyKey.SmartPlugTimer, ioHandler, ttlExpiryMillis),
    ElementDecoder {

  override fun pullFrom(
    serialNumber: String,
    data: ShadowDocument,
    parserContext: DevicePropertyParserContext
  ) {
    // With no stored value an empty list is still written, so switchTimer is overwritten rather
    // than left unchanged. The 5 matches the argument that pushTo passes to decodeList.
    val timerList = value ?: DeviceTimerList(emptyList(), 5)
    val label = timerList.toJsonString()
    data.writeToShadow { writeTimerLabel(label, this) }
  }

  override fun pushTo(
    serialNumber: String,
    data: ShadowDocument,
    parserContext: DevicePropertyParserContext
  ) {
    val label = data.readFromShadow { readTimerLabel(this) }
    val timerPeriod = DeviceTimerPeriod.decodeList(label, 5, false, true)
    super.updateValue(timerPeriod)
  }

  override fun parseElement(element: JsonElement): DeviceTimerList? {
    // Any decoding failure, including an element that is not a JSON object, yields null instead of
    // throwing.
    return try {
      Json.decodeFromJsonElement(DeviceTimerList.serializer(), element.jsonObject)
    } catch (e: Exception) {
      null
    }
  }

  override fun mergeRule(): JsonObjectBuilder.() -> Unit {
    return { writeTimerState(this) }
  }

  override fun valuesNotEqual(oldValue: DeviceTimerList?, newValue: DeviceTimerList?): Boolean {
    // Changes are detected by DeviceTimerList.differs, not by equals.
    return DeviceTimerList.differs(oldValue, newValue)
  }

  fun writeTimerState(builder: JsonObjectBuilder) {
    // When no value is stored, nothing is put into the builder, so the key is absent rather than
    // null.
    val timerList = value ?: return
    val encoded = Json.encodeToJsonElement(DeviceTimerList.serializer(), timerList)
    builder.put(key.name, encoded)
  }

  companion object {
    private fun writeTimerLabel(timer: String, data: IoTDeviceShadow) {
      data.switchTimer = timer
    }

    private fun readTimerLabel(data: IoTDeviceShadow): String? {
      return data.switchTimer
    }
  }
}
