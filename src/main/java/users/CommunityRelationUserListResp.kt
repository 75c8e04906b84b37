/*
 * Holds a nullable next start key and a list of community relation users, serializable with
 * kotlinx.serialization.
 */
package users

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CommunityRelationUserListResp(
    val nextStartKey: String? = null,
    val dataList: List<CommunityRelationUserInfo>
) {
    /**
     * Returns this object's JSON encoding made by the shared defaultJson instance.
     */
    override fun toString(): String {
        val json = defaultJson
        return json.encodeToString(this)
    }
}
