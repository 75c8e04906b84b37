package hashing

import fileio.toHexString
import java.security.MessageDigest

/**
 * One-shot MD5 of a byte array; the same input always gives the same digest.
 */
object Hasher {
    fun hash(input: ByteArray): Digest = Digest(MessageDigest.getInstance("MD5").digest(input))

    class Digest(val bytes: ByteArray) {
        /** Lowercase hex, two digits a byte. */
        fun toHex(): String = bytes.toHexString()
    }
}
