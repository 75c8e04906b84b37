/*
 * Serializable holder whose only field is the audio feature set, under JSON key Audio.
 */
package api.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.support.MeetingFeatures")
data class MeetingFeatures(
    @SerialName("Audio")
    val audio: AudioFeatures
)
