package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * eventType and channelId are both required. The subclass fixes eventType, so it always agrees with this SerialName.
 */
@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventAuthenticationSuccess")
class ChannelConnectionEventAuthenticationSuccess(
    override val channelId: String
) : ChannelConnectionEvent(ChannelConnectionEventType.AuthenticationSuccess)
