/*
 * Serializable two-value rating of a meeting session's connection quality.
 */
package app.audio.listener

import kotlinx.serialization.Serializable

@Serializable
enum class MeetingSessionConnectionHealth {
    GOOD,
    POOR
}
