/*
 * Pairs a share identifier with an expiry time held as a Long, and toString gives the JSON form
 * keyed by these property names.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceSharingRelationshipShareInfo")
class ShareInfo(val shareId: String, val expireTimeAtMills: Long) {
    companion object {}

    override fun toString(): String = Json.encodeToString(this)
}
