/*
 * Pairs each audio scenario with an integer code; the codes are sparse (0, 3, 5, 7, 8), so a code
 * never equals its ordinal except for Default.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcAudioScenario")
enum class AudioScenario(val scenario: Int) {
    Default(0),
    GameStreaming(3),
    ChatRoom(5),
    Chorus(7),
    Meeting(8),
}
