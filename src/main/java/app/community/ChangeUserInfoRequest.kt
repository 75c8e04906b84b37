/*
 * Serializable request for changing a user's avatar, nickname, timezone or address, where every
 * field is optional and defaults to null.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import users.UserAddress

@Serializable
class ChangeUserInfoRequest(
    val avatar: String? = null,
    val nickname: String? = null,
    val timezone: String? = null,
    val address: UserAddress? = null,
) {
    /**
     * Logging or printing the request shows its JSON encoding from the shared defaultJson encoder.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
