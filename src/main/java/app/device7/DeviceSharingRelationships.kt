/*
 * Serializable pairing of a relationship list with its sharing-ability flags.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceSharingRelationships")
class DeviceSharingRelationships(
    val list: List<DeviceSharingRelationship>,
    val ability: DeviceSharingRelationshipsAbility
) {
    /**
     * Encodes the whole tree to JSON, so each list element and the ability object are written
     * through their own serializers.
     */
    override fun toString(): String {
        return Json.Default.encodeToString(this)
    }
}
