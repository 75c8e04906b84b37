/*
 * Holds one page of community account results, plus the key for fetching the following page.
 */
package users

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * When nextStartKey is missing from the input it becomes null; dataList has no default, so it must
 * be present.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.users.CommunityUserListResp")
class CommunityUserListResp(
    val nextStartKey: String? = null,
    val dataList: List<CommunityOtherAccountInfo>
) {
    // Renders the response as JSON.
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
