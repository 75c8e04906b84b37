/*
 * Sealed base whose subclasses share name and id; each subclass's serial name tags its kind.
 */
package app.lullaby

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.lullaby.LullabyMusicItem")
sealed class LullabyMusicItem {
    abstract val name: String
    abstract val id: String
}
