package identity

import java.util.UUID

/**
 * Hands out ids for names that must not repeat: every read of [id] is a new random UUID.
 */
class IdentityProvider private constructor() {
    val id: UUID get() = UUID.randomUUID()

    companion object {
        val instance = IdentityProvider()
    }
}
