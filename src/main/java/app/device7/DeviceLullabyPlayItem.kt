/*
 * Serializable lullaby entry to play, holding only its name and id.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceLullabyPlayItem")
class DeviceLullabyPlayItem(
    val name: String,
    val id: String,
)
