/*
 * Hashes a string's UTF-8 bytes via Hasher, then toHex; the other helpers call digest.
 */
package app.hash

import hashing.Hasher
import identity.IdentityProvider

object HashUtils {
    fun digest(input: String): String =
        Hasher.hash(input.encodeToByteArray())
            .toHex()

    fun hashString(input: String): String = digest(input)

    /**
     * Input is the current id's toString text.
     */
    fun hashCurrentId(): String = digest(IdentityProvider.instance.id.toString())
}
