package app.hash

import hashing.Hasher
import identity.IdentityProvider

/**
 * Hashes the input's UTF-8 bytes, so equal strings always give the same hex.
 */
fun digest(input: String): String =
    Hasher.hash(input.encodeToByteArray())
        .toHex()

val String.hashString: String
    get() = digest(this)

fun hashCurrentId(): String = digest(IdentityProvider.instance.id.toString())
