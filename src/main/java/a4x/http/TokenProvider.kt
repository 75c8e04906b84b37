package a4x.http

import users.A4xToken

/**
 * A provider of the access token.
 */
interface TokenProvider {
    /**
     *
     * @param region - region code
     * @param audit - If `true`, the token was about to use to do some data change operation such as write, delete, update.
     * @param reuse - If `true`, peek a cached token without generating a new one if existed and not expired.
     * @return the token or null if token is not generated or need to log in
     */
    suspend fun getToken(region: String?, audit: Boolean = false, reuse: Boolean = false): A4xToken
}
