/*
 * Serializable list of voice message entries, compared by list equality and printed as lenient
 * JSON.
 */
package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class DeviceVoiceMessageResources(
    val voiceMessages:List<String>? =null
    ) {

    override fun equals(other: Any?): Boolean {
        return (other is DeviceVoiceMessageResources) && (this.voiceMessages == other.voiceMessages)
    }

    override fun hashCode(): Int {
        // The hash starts from the list size and folds in each entry with factor 31, so ["a"]
        // gives 1*31 + 97 = 128; a null list and an empty list both hash to 0.
        var result = voiceMessages?.size ?: 0
        voiceMessages?.forEach { it -> result = result * 31 + it.hashCode() }
        return result
    }

    override fun toString(): String {
        return JsonDefaults.lenientJson.encodeToString(this)
    }

}
