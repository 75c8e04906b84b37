/*
 * Holds a connection token and its expiry, serialized under the names ConnectionToken and Expiry.
 */
package chat.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AcpsConnectionCredentials(
    @SerialName("ConnectionToken")
    val connectionToken: String,

    @SerialName("Expiry")
    val expiry: String
)
