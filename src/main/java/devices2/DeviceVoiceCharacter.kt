/*
 * Serializable holder for an optional voice character; equals, hashCode and toString all follow
 * that single field.
 */
package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class DeviceVoiceCharacter(
    var voiceCharacter: String? = null
) {

    override fun equals(other: Any?): Boolean {
        return (other is DeviceVoiceCharacter) && (this.voiceCharacter == other.voiceCharacter)
    }

    /**
     * The field is a var, so changing it after the object is stored in a hash set or map changes
     * its hash.
     */
    override fun hashCode(): Int {
        var result = voiceCharacter?.hashCode() ?: 0
        return result
    }

    override fun toString(): String {
        return JsonDefaults.lenientJson.encodeToString(this)
    }
}
