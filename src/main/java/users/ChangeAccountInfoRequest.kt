/*
 * Carries optional account changes for serialization; every field defaults to null, so a request
 * can be built with only the fields being changed.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.ChangeAccountInfoRequest")
data class ChangeAccountInfoRequest(
    val code: String? = null,
    val phone: String? = null,
    val email: String? = null,
    @SerialName("password")
    val passwordHash: String? = null,
    val timezone: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val address: UserAddress? = null
)
