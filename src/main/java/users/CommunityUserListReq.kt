/*
 * Carries the parameters of a paged community user list query, serialized under a fixed
 * polymorphic name and printable as JSON.
 */
package users

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.CommunityUserListReq")
class CommunityUserListReq(
    val type: String,
    val startKey: String? = null,
    val pageSize: Int = 20,
    val sharedFrom: String? = null,
) {
    // Renders the request as JSON.
    override fun toString(): String {
        // Output format depends on the settings of the shared defaultJson instance.
        return defaultJson.encodeToString(this)
    }
}
