/*
 * Serializable request describing a lullaby to add: its music URL, default flag, id, name, md5 and
 * size.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlAddLullabyRequest")
class DeviceControlAddLullabyRequest(
    val musicUrl: String,
    val isDefault: Boolean,
    val id: String,
    val name: String,
    val md5: String,
    val size: Int,
)
