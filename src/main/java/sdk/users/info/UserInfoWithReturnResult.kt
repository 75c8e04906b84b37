/*
 * Serializable pairing of optional user info with a ReturnResult under a fixed serial name.
 */
package sdk.users.info

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.network.ReturnResult

@Serializable
@SerialName("com.melsatra.sdk.users.info.UserInfoWithReturnResult")
class UserInfoWithReturnResult(
    val data: UserInfo2? = null,
    val result: ReturnResult
) {
    /**
     * Renders itself as JSON through defaultJson.
     */
    override fun toString(): String = defaultJson.encodeToString(serializer(), this)
}
