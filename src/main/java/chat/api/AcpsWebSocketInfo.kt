/*
 * Carries a WebSocket URL and its expiry string, mapped from PascalCase JSON keys.
 */
package chat.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class AcpsWebSocketInfo(
    @SerialName("ConnectionExpiry")
    val connectionExpiry: String,
    @SerialName("Url")
    val url: String,
)
