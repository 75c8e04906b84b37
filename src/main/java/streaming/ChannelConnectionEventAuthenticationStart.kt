package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * eventType, channelId and connectionType are all required. The subclass fixes eventType, so it always agrees with this SerialName.
 */
@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventAuthenticationStart")
class ChannelConnectionEventAuthenticationStart(
    override val channelId: String,
    val connectionType: String
) : ChannelConnectionEvent(ChannelConnectionEventType.AuthenticationStart)
