/*
 * Serializable email registration payload; pwdHash may be null but has no default, so callers must
 * still pass it.
 */
package users

import kotlinx.serialization.Serializable

@Serializable
data class RegisterByEmailRequest(val email: String, val code: String, val pwdHash: String?)
