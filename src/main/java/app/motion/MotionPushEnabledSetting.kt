/*
 * Keeps a nullable Boolean stored under MotionPushEnabled in step with the push.motion.enable
 * field of the remote settings object. pullFrom copies the stored value into that field and builds
 * any missing parent objects. pushTo reads the field back through updateValue, and parseElement
 * decodes the stored JSON form.
 */
package app.motion

import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device.MotionPushSetting
import app.device.PushSettings
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

internal class MotionPushEnabledSetting(ioHandler: DeviceModelSource, ttlMillis: Long) : StoredValue<Boolean?>(DevicePropertyKey.MotionPushEnabled, ioHandler, ttlMillis), MergeableSetting {
    override fun pullFrom(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        // If push and motion already exist, only enable is overwritten, so the motion object's
        // other fields are kept; otherwise a new MotionPushSetting is built with only enable
        // passed.
        val motionPushSetting = data.push?.motion?.apply {
            enable = this@MotionPushEnabledSetting.value
        } ?: MotionPushSetting(enable = this.value)

        // Reassigning data.push attaches the motion object; when no push block exists, a new
        // PushSettings is created holding only motion.
        data.push = data.push?.apply {
            motion = motionPushSetting
        } ?: PushSettings(motion = motionPushSetting)
    }

    override fun pushTo(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        // A missing push or motion block gives null, which is handed to updateValue as is.
        updateValue(data.push?.motion?.enable)
    }

    /**
     * jsonPrimitive throws if the element is an object or array; booleanOrNull returns null for
     * primitive content that is not a boolean.
     */
    override fun parseElement(element: JsonElement): Boolean? = element.jsonPrimitive.booleanOrNull
}
