package app.network

import auth.Credentials

/**
 * The account repository's reads that the HTTP clients need: the signed-in user, the token that
 * signs requests, and a profile reload that refreshes it. The account repository implements it
 * and sets [accountSource]; until then no user counts as logged in and requests go unsigned.
 */
interface AccountSource {
    fun getUserInfo(): AccountUser?
    suspend fun getToken(): Credentials?
    suspend fun loadProfile(): Boolean
}

/** The fields of the signed-in user that requests carry. */
interface AccountUser {
    val userId: Int
    val region: String
}

var accountSource: AccountSource? = null

/** The signed-in user's id; throws UserHasNeverLogin when no user is signed in. */
internal val currentUserId: String
    get() = accountSource?.getUserInfo()?.userId?.toString()
        ?: throw ErrorCode.UserHasNeverLogin.generateException("No user had been logged-in yet!")
