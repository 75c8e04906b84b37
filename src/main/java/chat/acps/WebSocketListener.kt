package chat.acps

import kotlinx.serialization.Serializable

/** The participant websocket's states, from the socket's open/close/failure callbacks. */
enum class WebSocketState { Idle, Connecting, Connected, Disconnecting, Disconnected, Error }

/** The content of an `aws/subscribe` answer: its status and the topics subscribed. */
@Serializable
data class AcpsWebSocketSubscribedMessage(val status: String? = null, val topics: List<String> = emptyList())

/** What the participant websocket reports: chat frames, the subscription answer, state changes. */
interface WebSocketListener {
    fun onChatMessage(websocket: AcpsWebSocket, message: AcpsWebSocketIncomingChatMessage)

    fun onSubscribe(websocket: AcpsWebSocket, message: AcpsWebSocketSubscribedMessage)

    fun onStateChanged(websocket: AcpsWebSocket, from: WebSocketState, to: WebSocketState)
}
