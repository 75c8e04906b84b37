package users

import kotlinx.serialization.Serializable

/**
 * Sealed and serializable, so decoding picks the subclass from a class discriminator, "type" by
 * default.
 */
@Serializable
sealed class AccountInfoResponse
