/*
 * Keeps the user's motion cool-down in seconds as a nullable unsigned value and moves it between
 * the stored value and InternalDeviceRemoteSettings. pushTo reads the cool-down out of
 * data.motion. pullFrom writes the current value back and builds a MotionSettings when the
 * document has none. parseElement and mergeRule convert between JSON Int and UInt in both
 * directions.
 */
package app.motion

import app.device.InternalDeviceRemoteSettings
import app.device.MotionSettings
import app.device.MergeableSetting
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class MotionCoolDown(ioHandler: DeviceModelSource, ttl: Long) : StoredValue<UInt?>(DevicePropertyKey.MotionCoolDownTime, ioHandler, ttl), MergeableSetting {

    /**
     * A non-integer primitive gives null. A negative Int wraps in toUInt, and mergeRule's toInt
     * reverses it, e.g. -5 round-trips to -5.
     */
    override fun parseElement(element: JsonElement): UInt? {
        return element.jsonPrimitive.intOrNull?.let { it.toUInt() }
    }

    override fun mergeRule(): JsonObjectBuilder.() -> Unit {
        return {
            value?.let { put(key.name, it.toInt()) }
        }
    }

    /**
     * Runs without a null check, so a null cool-down is still handed to setCoolDownInSec or to the
     * new MotionSettings.
     */
    override fun pullFrom(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        val coolDown = value
        var motion = data.motion
        if (motion != null) {
            motion.setCoolDownInSec(coolDown)
        } else {
            motion = MotionSettings(coolDownInSec = coolDown)
        }
        // Needed to attach a freshly built MotionSettings; in the existing case it assigns back
        // the same object.
        data.motion = motion
    }

    override fun pushTo(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        updateValue(data.motion?.getCoolDownInSecValue())
    }
}
