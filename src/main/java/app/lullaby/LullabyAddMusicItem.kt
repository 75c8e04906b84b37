/*
 * Carries one track to add, with its download url, md5 digest and size alongside the shared name
 * and id.
 */
package app.lullaby

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.lullaby.LullabyAddMusicItem")
class LullabyAddMusicItem(
        override val name: String,
        override val id: String,
        val isDefault: Boolean,
        val url: String,
        val md5: String,
        val size: Int,
) : LullabyMusicItem()
