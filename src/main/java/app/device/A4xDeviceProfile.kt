/*
 * Serializable device profile holding an optional name and location id. Equality compares both
 * fields, hashCode uses the same two, and toString renders the profile as JSON through the default
 * kotlinx Json instance.
 */
package app.device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.data.source.A4xDeviceProfile")
class A4xDeviceProfile(
    var deviceName: String? = null,
    var locationId: Int? = null,
) {
    /**
     * A null field adds 0, so a profile with no name and locationId 5 hashes to 31 * 0 + 5 = 5.
     */
    override fun hashCode(): Int {
        var result = deviceName?.hashCode() ?: 0
        result = 31 * result + (locationId ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other is A4xDeviceProfile) {
            return other.deviceName == deviceName && other.locationId == locationId
        }
        return false
    }

    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
