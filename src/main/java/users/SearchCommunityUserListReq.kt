package users

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import app.network.json

/**
 * When omitted, startKey defaults to null and pageSize to 20.
 */
@Serializable
class SearchCommunityUserListReq(val nickname: String, val startKey: String? = null, val pageSize: Int = 20) {

    // Rendered as the JSON form of this request
    override fun toString(): String = json.encodeToString(this)
}
