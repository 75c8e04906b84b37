/*
 * Looks up a community account by the payload's username and region, and returns the response
 * encoded with defaultJson.
 */
package app.account

import sdk.SdkCore
import app.value.convert.defaultJson
import kotlinx.serialization.encodeToString
import sdk.users.info.OtherUserInfoWithReturnResult

class UserLookupTask(private val payload: Map<String, Any?>?) {
    suspend operator fun invoke(): String {
        // A null payload or a missing key passes null on as is, while a non-String value throws
        // ClassCastException.
        val region = this.payload?.get("region") as String?
        val username = this.payload?.get("username") as String?
        val response = SdkCore.instance.repository.getCommunityAccountInfo(username, region)
        return defaultJson.encodeToString<OtherUserInfoWithReturnResult>(response)
    }
}
