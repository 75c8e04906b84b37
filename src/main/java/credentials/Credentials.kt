/*
 * Holds keys and an optional expiration as plain values.
 */
package credentials

open class Credentials(
    val accessKey: String,
    val secretKey: String,
    val sessionKey: String,
    val expiration: Long?
)
