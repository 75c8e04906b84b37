package users

import kotlinx.serialization.Serializable

/** The signed-in user and the tokens a third-party login answers with. */
@Serializable
data class UserLoginResponseV2(
    val userId: Int,
    val userName: String,
    val localEndpoint: String,
    val region: String,
    val iconBucket: String,
    val icon: String? = null,
    val nickName: String? = null,
    val token: String,
    val refreshToken: String,
)
