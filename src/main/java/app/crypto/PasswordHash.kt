package app.crypto

import java.security.MessageDigest

/** The MD5 digest of an encoded password, as lowercase hex: what the login request sends in its place. */
class PasswordHash private constructor(val value: String) {
    companion object {
        fun of(bytes: ByteArray): PasswordHash =
            PasswordHash(MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) })
    }
}
