/*
 * Lists one stored track by name and id, and flags whether it is a default one.
 */
package app.lullaby

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.lullaby.LullabyListMusicItem")
class LullabyListMusicItem(
        override val name: String,
        override val id: String,
        val isDefault: Boolean,
) : LullabyMusicItem()
