/*
 * Serializable kinds of playback failure, carried as MediaPlayerError's errorType and encoded
 * under the declared serial name.
 */
package app.player2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.player.source.MediaPlayerErrorType")
enum class MediaPlayerErrorType {
    NoRecord,
    RingCallReachedMaxDuration,
    PlaySessionAlreadyClosed,
    CameraLostConnection
}
