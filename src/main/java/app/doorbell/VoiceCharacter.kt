/*
 * Holds a DeviceVoiceCharacter and moves it between a stored value, JSON and a device-side object.
 * Change detection looks only at the voiceCharacter field. keepExisting merges an incoming value
 * into the previous one in place. readDevice stores a received object through updateValue.
 * writeDevice copies the held voiceCharacter into the device object.
 */
package app.doorbell

import app.device.VoiceCharacterProperty
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import devices2.DeviceVoiceCharacter
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

class VoiceCharacter(
    ioHandler: DeviceModelSource,
    ttlMillis: Long,
) : StoredValue<DeviceVoiceCharacter>(DevicePropertyKey.VoiceCharacter, ioHandler, ttlMillis),
    VoiceCharacterProperty<DeviceVoiceCharacter> {

    override fun valuesNotEqual(
        prev: DeviceVoiceCharacter?,
        next: DeviceVoiceCharacter?
    ): Boolean {
        // Two objects with the same voiceCharacter count as equal even if other fields differ.
        return prev?.voiceCharacter != next?.voiceCharacter
    }

    override fun keepExisting(
        prev: DeviceVoiceCharacter?,
        next: DeviceVoiceCharacter?
    ): Boolean {
        // prev is changed in place. It takes next's voiceCharacter unless next or that field is
        // null, in which case prev keeps its own. With a null prev nothing changes, and true is
        // returned in every case.
        prev?.apply {
            voiceCharacter = next?.voiceCharacter ?: prev.voiceCharacter
        }
        return true
    }

    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        value?.let {
            // The whole object is encoded under the key's name, and nothing is written when the
            // value is null.
            put(key.name, Json.encodeToJsonElement(it))
        }
    }

    override fun readDevice(serialNumber: String, data: DeviceVoiceCharacter, parserContext: DevicePropertyParserContext) {
        // The received object itself is passed to updateValue.
        updateValue(data)
    }

    override fun writeDevice(serialNumber: String, data: DeviceVoiceCharacter, parserContext: DevicePropertyParserContext) {
        val state = this.value
        // A null held value writes a null voiceCharacter.
        data.voiceCharacter = state?.voiceCharacter
    }

    override fun parseElement(element: JsonElement): DeviceVoiceCharacter? {
        return try {
            // A non-object element or a decode failure throws, and either one is caught and gives
            // null.
            Json.decodeFromJsonElement<DeviceVoiceCharacter>(element.jsonObject)
        } catch (e: Exception) {
            null
        }
    }

}
