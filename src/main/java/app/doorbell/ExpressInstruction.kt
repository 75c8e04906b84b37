/*
 * Holds a DeviceExpressInstruction object and moves it between a stored value, JSON and a
 * device-side DeviceExpressInstruction. parseElement and mergeRule decode and encode the whole
 * object. valuesNotEqual compares only the instruction field. applyToDevice copies that field out
 * to the device object, and applyFromSource hands a received object to updateValue.
 */
package app.doorbell

import app.device.DoorbellProperty
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import app.diff.RuleEvaluator
import app.diff.mergeField
import devices2.DeviceExpressInstruction
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

class ExpressInstruction(
    ioHandler: DeviceModelSource,
    ttlMillis: Long,
) : StoredValue<DeviceExpressInstruction>(DevicePropertyKey.ExpressInstruction, ioHandler, ttlMillis),
    DoorbellProperty {

    override fun parseElement(element: JsonElement): DeviceExpressInstruction? {
        val instruction = try {
            // jsonObject throws for a non-object element, and that exception is caught along with
            // any decode failure, so both return null.
            Json.decodeFromJsonElement<DeviceExpressInstruction>(element.jsonObject)
        } catch (e: Exception) {
            null
        }
        return instruction
    }

    override fun valuesNotEqual(
        prev: DeviceExpressInstruction?,
        next: DeviceExpressInstruction?
    ): Boolean {
        // Only instruction is compared. A null prev and a value whose instruction is null count as
        // equal.
        return prev?.instruction != next?.instruction
    }

    override fun keepExisting(
        prev: DeviceExpressInstruction?,
        next: DeviceExpressInstruction?
    ): Boolean {
        // A getter and a setter for instruction are handed to RuleEvaluator.mergeFromSrcToDst, and
        // its result is returned.
        return RuleEvaluator.mergeFromSrcToDst(prev, next) {
            mergeField({
                instruction
            }) {
                instruction = it
            }
        }
    }

    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        value?.let {
            // The whole object is encoded, not just its instruction field.
            put(key.name, Json.encodeToJsonElement(it))
        }
    }

    override fun applyToDevice(serialNumber: String, data: DeviceExpressInstruction, parserContext: DevicePropertyParserContext) {
        val state = this.value
        // Only instruction is copied, and a null held value writes null.
        data.instruction = state?.instruction
    }

    override fun applyFromSource(serialNumber: String, data: DeviceExpressInstruction, parserContext: DevicePropertyParserContext) {
        updateValue(data)
    }
}
