/*
 * Internal serializable pair of optional credentials and WebSocket info; a key missing from
 * decoded JSON leaves its field null.
 */
package chat.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class CreateParticipantConnectionResponse(
    @SerialName("ConnectionCredentials") val connectionCredentials: AcpsConnectionCredentials? = null,
    @SerialName("Websocket") val webSocket: AcpsWebSocketInfo? = null
)
