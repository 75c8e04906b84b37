/*
 * Serializable pairing of Meeting and Attendee objects, mapped to the capitalized JSON keys
 * Meeting and Attendee.
 */
package api.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.support.WebRTConnectionData")
data class WebRTConnectionData(
    @SerialName("Meeting")
    val meeting: Meeting,
    @SerialName("Attendee")
    val attendee: Attendee
)
