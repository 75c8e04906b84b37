package users

import kotlinx.serialization.Serializable

/** The single sign-on code that a web page is opened with. */
@Serializable
data class GetSSOCodeResponse(val ssoCode: String)
