package agora.rtc

import kotlinx.serialization.Serializable

/** The channel profile an RTC engine is set up with, by the engine's profile codes. */
@Serializable
enum class ChannelProfile(val profile: Int) {
    LiveBroadcasting(1),
}
