/*
 * Holds an optional on/off flag for doorbell push notifications and moves it between a stored
 * value and the push.doorbell settings of InternalDeviceRemoteSettings. pullFrom writes the held
 * flag, creating the doorbell and push levels when they are missing. pushTo reads the flag back
 * and passes it to updateValue, and parseElement decodes a JSON boolean.
 */
package app.doorbell

import app.device.DoorbellPushSettings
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

class DoorbellPushEnabled(
    ioHandler: DeviceModelSource,
    ttlMillis: Long,
) : StoredValue<Boolean?>(DevicePropertyKey.DoorbellPushEnabled, ioHandler, ttlMillis),
    MergeableSetting {

    override fun pullFrom(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext
    ) {
        val isEnabled = this.value
        // The held value may be null, and a null is written as it is, which clears enable.
        val existing = data.push?.doorbell
        val doorbellPushSettings = if (existing != null) {
            existing.enable = isEnabled
            existing
        } else {
            DoorbellPushSettings(isEnabled)
        }
        // data.push is read again so that a missing push level is replaced by new PushSettings
        // that carry only the doorbell settings.
        val push = data.push
        val pushSettings = if (push != null) {
            push.doorbell = doorbellPushSettings
            push
        } else {
            PushSettings(doorbell = doorbellPushSettings)
        }
        data.push = pushSettings
    }

    override fun pushTo(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext
    ) {
        // A null at any level gives null, which is passed on to updateValue.
        val enabled = data.push?.doorbell?.enable
        updateValue(enabled)
    }

    override fun parseElement(element: JsonElement): Boolean? {
        // Content that is not a boolean, and a JSON null, both give null.
        return element.jsonPrimitive.booleanOrNull
    }
    
}
