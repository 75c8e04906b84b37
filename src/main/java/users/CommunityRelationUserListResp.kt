package users

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CommunityRelationUserListResp(
    val nextStartKey: String? = null,
    val dataList: List<CommunityRelationUserInfo>
) {
    /**
     * Returns JSON, so logging this object prints the entire dataList.
     */
    override fun toString(): String {
        val json = JsonDefaults.defaultJson
        return json.encodeToString(this)
    }
}
