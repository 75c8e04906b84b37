/*
 * Serializable lullaby list entry carrying a name, an id and a default flag.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceLullabyListItem")
class DeviceLullabyListItem(
    val isDefault: Boolean,
    val name: String,
    val id: String,
)
