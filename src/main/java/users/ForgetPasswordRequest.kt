/*
 * Carries one name or email string, serialized under the key username.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ForgetPasswordRequest(
    @SerialName("username")
    val nameOrEmail: String
)
