/*
 * Serializable meeting description with capitalized JSON keys mapped through SerialName, nesting a
 * MediaPlacement and a MeetingFeatures object.
 */
package api.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Meeting(
    @SerialName("MeetingId")
    val meetingId: String,
    @SerialName("MediaRegion")
    val mediaRegion: String,
    @SerialName("MediaPlacement")
    val mediaPlacement: MediaPlacement,
    @SerialName("MeetingFeatures")
    val meetingFeatures: MeetingFeatures
)
