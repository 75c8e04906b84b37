/*
 * Keeps a stored Boolean in step with the `push.soundDetection.enable` field of
 * InternalDeviceRemoteSettings. pullFrom writes the stored value into that nested field, reusing
 * any PushSettings or DeviceSoundDetectionPushSetting already present and building whichever is
 * missing. pushTo walks the same chain and passes the result, which is null if any link is null,
 * to updateValue.
 */
package app.settings

import app.device.DeviceSoundDetectionPushSetting
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device.PushSettings
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

internal class SoundDetectionPushEnabled(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<Boolean>(DevicePropertyKey.SoundDetectionPushEnabled, ioHandler, ttlMillis),
    MergeableSetting {

    override fun pullFrom(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext,
    ) {
        // The local keeps the stored value apart from the nested lambdas, which name their own
        // parameters.
        val value = value
        ((data.push
            ?.let {
                // When push exists, its soundDetection is changed in place, or a new setting
                // holding value is made if it is null.
                it.soundDetection
                    ?.also { detection ->
                        detection.enable = value
                    }
                    ?: DeviceSoundDetectionPushSetting(value)
            }
            ?: run {
                // With no push object at all, only a fresh setting is built here; the wrapper
                // comes in the next step.
                DeviceSoundDetectionPushSetting(value)
            })
            .let {
                // The setting is attached to the existing push, or wrapped in a new PushSettings,
                // and the result is assigned back to data.push.
                data.push
                    ?.also { push ->
                        push.soundDetection = it
                    }
                    ?: PushSettings(soundDetection = it)
            })
            .let { data.push = it }
    }

    override fun pushTo(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext,
    ) {
        // A missing push, soundDetection or enable makes the whole chain null, and that null goes
        // to updateValue.
        data
            .push
            ?.soundDetection
            ?.enable
            .let(::updateValue)
    }

    /**
     * Yields null for any primitive whose content is not a boolean.
     */
    override fun parseElement(element: JsonElement): Boolean? =
        element
            .jsonPrimitive
            .booleanOrNull
}
