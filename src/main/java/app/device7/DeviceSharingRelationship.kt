/*
 * Describes one sharing relationship on a device: its id, the friend's user name, whether it is
 * enabled, an optional avatar URL and the granted permissions.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.example.sdk.device.DeviceSharingRelationship")
class DeviceSharingRelationship(
    val relationshipId: Long, val friendUserName: String, val enabled: Boolean, val avatarUrl: String? = null,
    val permissions: DeviceSharingRelationshipPermissions
) {
    /**
     * The default Json leaves out fields that still hold their default value, so avatarUrl is left
     * out while it is null.
     */
    override fun toString(): String = Json.encodeToString(serializer(), this)
}
