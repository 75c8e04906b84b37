package users

import kotlinx.serialization.Serializable

/** A login with the token a third-party sign-in service gave. */
@Serializable
data class ThirdPartyLoginRequest(val vendor: ThirdPartyLoginVendor, val token: String, val locale: String)
