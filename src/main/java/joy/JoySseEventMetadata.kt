/*
 * Holds an event's metadata, whose usage key decodes to null when absent.
 */
package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.sdk.http.api.joy.JoySseEventMetadata")
data class JoySseEventMetadata(
    val usage: JoyTokenUsage? = null
)
