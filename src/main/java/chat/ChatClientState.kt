/*
 * Serializable enumeration of chat client connection states, from idle through connecting and
 * reconnecting to ended or error.
 */
package chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.chat.ChatClientState")
public enum class ChatClientState {
    Idle,
    Connecting,
    Connected,
    Reconnecting,
    Ended,
    Error,
}
