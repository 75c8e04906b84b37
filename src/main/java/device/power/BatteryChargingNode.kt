/*
 * Maps the battery charging status between device data and the stored DeviceBatteryChargingStatus.
 * Incoming data arrives through the two pushTo overloads: one reads a shadow document and the
 * other reads a raw device node, and each reduces its input to one status that it passes to
 * updateValue. For outgoing merges, mergeRule writes the stored status by its name, and
 * parseElement turns that name back into a status. pullFrom writes nothing into the shadow and
 * only calls recordSerialEvent.
 */
package device.power

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import a4x.http.api.A4xRawDeviceNode
import app.device.DiffCallback
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceBatteryChargingStatus
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument

class BatteryChargingNode(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<DeviceBatteryChargingStatus>(
    DevicePropertyKey.BatteryCharging,
    ioHandler,
    ttlMillis
), ElementDecoder, DiffCallback {

    companion object {
        /**
         * When no value is stored this writes nothing, so a merge never emits a null entry.
         * Otherwise it maps the key's name to the enum constant's name, which is the form
         * parseElement reads back.
         */
        private fun writeChargingState(
            node: BatteryChargingNode,
            builder: JsonObjectBuilder
        ) {
            node.value?.let { value ->
                builder.put(node.key.name, value.name)
            }
        }
    }

    override fun mergeRule(): JsonObjectBuilder.() -> Unit =
         {
            writeChargingState(this@BatteryChargingNode, this)
        }

    /**
     * jsonPrimitive throws for an object or array element, and a JSON null gives null content,
     * which is then handed to fromName.
     */
    override fun parseElement(element: JsonElement): DeviceBatteryChargingStatus? =
        DeviceBatteryChargingStatus.fromName(
            element.jsonPrimitive.contentOrNull
        )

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
        val isCharging = data.readFromShadow { readCharging() }
        val isComplete = data.readFromShadow { readChargeComplete() }
        updateValue(
            when {
                // Full needs both flags to be true. A shadow whose capacity is complete but whose
                // charging flag is false becomes NotCharging, and a null charging flag gives
                // Unknown whatever the capacity says.
                isComplete == true && isCharging == true -> DeviceBatteryChargingStatus.Full
                isCharging == true -> DeviceBatteryChargingStatus.Charging
                isCharging == false -> DeviceBatteryChargingStatus.NotCharging
                else -> DeviceBatteryChargingStatus.Unknown
            }
        )
    }

    /**
     * The battery block's flag wins, and the power block is read only when battery or its charging
     * field is null.
     */
    private fun IoTDeviceShadow.readCharging(): Boolean? {
        battery?.charging?.let { return it }
        return power?.charging
    }

    // Charging is complete when the current capacity has reached the maximum.
    private fun IoTDeviceShadow.readChargeComplete(): Boolean? =
        if (battery?.capCur == null) {
            null
        } else {
            // This branch runs only with a non-null capCur, so a null capMax compares unequal and
            // gives false, not null. For example, capCur 80 and capMax 80 give true.
            battery?.capCur == battery?.capMax
        }

    override fun pushTo(
        serialNumber: String,
        data: A4xRawDeviceNode,
        parserContext: DevicePropertyParserContext
    ) {
        val chargingSource = data.isCharging
        // Raw codes: 0 = not charging, 1 = charging, 2 = full.
        updateValue(
            when {
                // Any value other than the three listed codes falls through to Unknown.
                chargingSource == 0 -> DeviceBatteryChargingStatus.NotCharging
                chargingSource == 1 -> DeviceBatteryChargingStatus.Charging
                chargingSource == 2 -> DeviceBatteryChargingStatus.Full
                else -> DeviceBatteryChargingStatus.Unknown
            }
        )
    }
}
