/*
 * Describes an extra channel entry that carries only an optional user id and udid. Its channel id,
 * call type and media type are fixed constants, and MediaChannelInfo.parse builds it from object
 * payloads.
 */
package streaming

import app.media.frame.MediaType
import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ExtraChannelInfo")
class ExtraChannelInfo(
        val userId: String? = null,
        val udid: String? = null
) : MediaChannelInfo() {
    val channelId: Int = 999999
    val callType: CallType = CallType.Unknown
    override val mediaType: MediaType = MediaType.UNKNOWN

    /**
     * Only userId and udid are compared, because the other properties are the same constants in
     * every instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExtraChannelInfo) return false
        if (userId != other.userId) return false
        if (udid != other.udid) return false
        return true
    }

    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (udid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints the JSON form from defaultJson rather than a list of fields.
        return defaultJson.encodeToString(serializer(), this)
    }
}
