/*
 * Serializable permissions for a player source change; every field has a default, so absent keys
 * decode to null or false.
 */
package app.player2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.player.source.MediaPlayerSourceChangePermissions")
data class MediaPlayerSourceChangePermissions(
    val firstPlayer: String? = null,
    val userNameMatched: Boolean = false,
    val supportMotorControl: Boolean = false
)
