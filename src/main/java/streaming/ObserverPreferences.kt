/*
 * Serializable publishing switches: enabled gates all event delivery, and withStreamTime, off by
 * default, also gates stream-time monitoring.
 */
package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventObserverPreferences")
class ObserverPreferences(
    val enabled: Boolean = true,
    val withStreamTime: Boolean = false,
)
