package app.events

import kotlinx.serialization.Serializable

/** The events sent on nv_sdk_album_event. */
object AlbumEvent {
    /** A download to the album has reached [progress] percent of the file at [fileUrl]. */
    @Serializable
    data class OnProgressEvent(val fileUrl: String, val progress: Int)
}
