/*
 * Names one track to play, carrying only the name and id that the base requires.
 */
package app.lullaby

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.lullaby.LullabyPlayMusicItem")
class LullabyPlayMusicItem(override val name: String, override val id: String) : LullabyMusicItem()
