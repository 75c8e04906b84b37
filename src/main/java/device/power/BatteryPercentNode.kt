/*
 * Keeps the battery level as a nullable percentage. From a shadow document it prefers a level
 * computed from current and maximum capacity, and it falls back to the power block's reported
 * percent. From a raw device node it stores batteryLevel unchanged. pullFrom writes nothing back
 * and only calls recordSerialEvent.
 */
package device.power

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.device.DiffCallback
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import a4x.http.api.A4xRawDeviceNode
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlin.math.max
import kotlin.math.min

class BatteryPercentNode(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<Int?>(
    DevicePropertyKey.BatteryPercent,
    ioHandler,
    ttlMillis
), ElementDecoder, DiffCallback {

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        updateValue(data.readFromShadow {
            readPercent(serialNumber, data, this)
        })
    }

    private fun readPercent(
        serialNumber: String,
        data: ShadowDocument,
        shadow: IoTDeviceShadow
    ): Int? {
        val current = shadow.battery?.capCur
        val maximum = shadow.battery?.capMax
        // Both capacities must be present. If either is null, the power block's percent is stored
        // as it is, without clamping.
        return if (current == null || maximum == null) {
            shadow.power?.percent
        } else {
            // Percentage of the maximum capacity, clamped to 0..100.
            val calculated = ((current * 100) / maximum.toDouble()).toInt()
            max(0, min(calculated, 100))
        }
    }

    override fun parseElement(element: JsonElement): Int? =
        element.jsonPrimitive.intOrNull

    override fun pushTo(
        serialNumber: String,
        data: A4xRawDeviceNode,
        parserContext: DevicePropertyParserContext
    ) {
        // Unlike the shadow path, the raw level is neither computed nor clamped.
        updateValue(data.batteryLevel)
    }
}
