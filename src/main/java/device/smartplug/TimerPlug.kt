package device.smartplug

import De.H_2
import De.c_2
import De.k_2
import De.m_2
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
import app.codec.util.r_2

/** 智能插座定时 */
class TimerPlug(ioHandler: DeviceModelSource, ttlExpiryMillis: Long) :
    StoredValue<DeviceTimerList>(DevicePropertyKey.SmartPlugTimer, ioHandler, ttlExpiryMillis),
    ElementDecoder {

  override fun pullFrom(
    serialNumber: String,
    data: ShadowDocument,
    parserContext: DevicePropertyParserContext
  ) {
    // With no stored value, a new list is serialized, so the shadow label is always overwritten.
    // The 5 must match the one passed to parse in read.
    val timerList = value ?: DeviceTimerList(r_2.m(), 5)
    val label = timerList.toJsonString()
    data.writeToShadow { writeTimerLabel(label, this) }
  }

  override fun pushTo(
    serialNumber: String,
    data: ShadowDocument,
    parserContext: DevicePropertyParserContext
  ) {
    val label = data.readFromShadow { readTimerLabel(this) }
    // The label may be null when the shadow carries none. The 5 matches the list built in write.
    val timerPeriod = DeviceTimerPeriod.parse(label, 5, false, true)
    super.updateValue(timerPeriod)
  }

  override fun decodeElement(element: k_2): DeviceTimerList? {
    return try {
      // A malformed element decodes to null instead of throwing.
      c_2.d.d(DeviceTimerList.serializer(), m_2.o(element))
    } catch (e: Exception) {
      null
    }
  }

  override fun mergeRule(): (H_2) -> Unit {
    return { writeTimerState(it) }
  }

  override fun valuesNotEqual(oldValue: DeviceTimerList?, newValue: DeviceTimerList?): Boolean {
    // Changes are detected by DeviceTimerList.notEqual, not by equals.
    return DeviceTimerList.notEqual(oldValue, newValue)
  }

  fun writeTimerState(builder: H_2) {
    // With no value, the builder is left untouched. Otherwise the key name is the field name.
    val timerList = value ?: return
    val encoded = c_2.d.e(DeviceTimerList.serializer(), timerList)
    builder.b(key.name, encoded)
  }

  companion object {
    private fun writeTimerLabel(timer: String, data: IoTDeviceShadow) {
      data.label = timer
    }

    private fun readTimerLabel(data: IoTDeviceShadow): String? {
      return data.label
    }
  }
}
