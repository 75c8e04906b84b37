/*
 * Wraps a serialized ClientToken that defaults to a new random UUID string for each instance.
 */
package chat.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable
internal data class AcpsDisconnectParticipantInfo(
    @SerialName("ClientToken")
    val clientToken: String? = UUID.randomUUID().toString(),
) {
    /**
     * A null token skips these checks; a non-null token must be 1 to 500 characters, otherwise
     * require throws IllegalArgumentException.
     */
    init {
        clientToken?.let { clientToken ->
            require(clientToken.isNotEmpty()) { "The clientToken cannot be empty" }
            require(clientToken.length <= 500) { "The maximum length of clientToken is 500." }
        }
    }
}
