/*
 * Serializable set of media endpoint URLs, where each JSON key is the capitalized property name
 * mapped through SerialName.
 */
package api.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All five URLs are required, non-null strings.
 */
@Serializable
data class MediaPlacement (
    @SerialName("AudioHostUrl")
    val audioHostUrl: String,
    @SerialName("AudioFallbackUrl")
    val audioFallbackUrl: String,
    @SerialName("SignalingUrl")
    val signalingUrl: String,
    @SerialName("TurnControlUrl")
    val turnControlUrl: String,
    @SerialName("EventIngestionUrl")
    val eventIngestionUrl: String
)
