package app.identity

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result of an identity verification.
 * @param target The target of the identity verification.
 */
@Serializable
@SerialName("com.melsatra.sdk.users.identity.IdentityVerificationResult")
data class IdentityVerificationResult(
    val code: Int,
    @Required val target: String? = null,
)
