/*
 * Serializable data class holding an attendee id and join token, serialized as AttendeeId and
 * JoinToken.
 */
package api.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.support.Attendee")
data class Attendee(
    @SerialName("AttendeeId") val attendeeId: String,
    @SerialName("JoinToken") val joinToken: String
)
