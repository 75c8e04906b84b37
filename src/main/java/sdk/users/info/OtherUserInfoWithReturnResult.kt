/*
 * Serializable wrapper that pairs a required ReturnResult with optional account data, where data
 * defaults to null when it is absent.
 */
package sdk.users.info

import app.network.ReturnResult
import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import users.CommunityOtherAccountInfo

@Serializable
@SerialName("com.melsatra.sdk.users.info.OtherUserInfoWithReturnResult")
class OtherUserInfoWithReturnResult(val data: CommunityOtherAccountInfo? = null, val result: ReturnResult) {
    override fun toString() : String{
        // toString returns the object's JSON text, encoded with defaultJson, instead of a plain
        // field listing.
        return defaultJson.encodeToString(OtherUserInfoWithReturnResult.serializer(), this)
    }
}
