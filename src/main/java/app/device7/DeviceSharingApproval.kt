/*
 * Serializable device-sharing approval record with identifying strings and an optional description
 * and region; toString emits its JSON form.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceSharingRelationshipApproval")
class DeviceSharingApproval(
    val id: String,
    val targetId: String,
    val serialNumber: String,
    val shareId: String,
    val deviceName: String,
    val userName: String,
    val description: String? = null,
    val region: String? = null,
) {
    /**
     * The default Json leaves out optional fields that still hold their null defaults.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
