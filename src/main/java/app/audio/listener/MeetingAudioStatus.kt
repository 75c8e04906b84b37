/*
 * Serializable enum of four connection states for a meeting's audio.
 */
package app.audio.listener

import kotlinx.serialization.Serializable

@Serializable
enum class MeetingAudioStatus {
    CONNECTING,
    STARTED,
    DROPPED,
    ENDED
}
