package users

import kotlinx.serialization.Serializable

/** A password login; password is the hash of the encoded password, never the plain text. */
@Serializable
data class UserLoginRequest(val name: String, val password: String, val locale: String)
