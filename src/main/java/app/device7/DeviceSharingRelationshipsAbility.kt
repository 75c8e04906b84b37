/*
 * Serializable flags for supported sharing features: QR code, user name, enabling and permissions
 * management.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceSharingRelationshipsAbility")
class DeviceSharingRelationshipsAbility(
    val supportShareByQRCode: Boolean,
    val supportShareByUserName: Boolean,
    val supportEnable: Boolean,
    val supportPermissionsManagement: Boolean
) {
    /**
     * Outputs compact JSON that always includes all four booleans, since none has a default to
     * omit.
     */
    override fun toString(): String {
        return Json.Default.encodeToString(this)
    }
}
