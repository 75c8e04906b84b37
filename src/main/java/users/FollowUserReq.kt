/*
 * Describes a request naming a target user and an action string, and prints itself as JSON.
 */
package users

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Both fields are required, since neither has a default value.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.users.FollowUserReq")
class FollowUserReq(
    val targetUserName: String,
    val action: String,
) {
    // Renders the request as JSON.
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
