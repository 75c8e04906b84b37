package crypto

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * HMAC-SHA256 of data under key; asString gives the digest as lower-case hex.
 */
class KeyedHash private constructor(val bytes: ByteArray) {
    fun asString(): String = bytes.joinToString("") { "%02x".format(it) }

    companion object {
        fun compute(key: ByteArray, data: ByteArray): KeyedHash =
            KeyedHash(Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data))
    }
}
