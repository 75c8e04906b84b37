/*
 * Pairs a nullable connection state with a nullable change reason, both null by default; hashing
 * uses the enum names, and toString gives JSON.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.example.sdk.agora.rtc.AgoraRtcConnectionStateInfo")
data class AgoraRtcConnectionStateInfo(
    val state: ConnectionState? = null,
    val reason: ConnectionChangedReason? = null
) {
    // Hashes the enum names rather than the enum instances.
    override fun hashCode(): Int {
        // Null parts count as 0, so the default instance hashes to 0.
        return (state?.name?.hashCode() ?: 0) * 31 + (reason?.name?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
