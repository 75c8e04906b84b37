/*
 * Holds an optional set of channel media settings in which every property is nullable and defaults
 * to null, so callers set only the ones they want. A companion preset supplies a common starting
 * configuration, and toString renders any instance as JSON through the shared JsonConfig.json
 * instance.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serialized under the SDK's original class name.
@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraChannelMediaOptions")
class ChannelMediaOptions(
    val publishCameraTrack: Boolean? = null,
    val publishSecondaryCameraTrack: Boolean? = null,
    val enableAudioRecordingOrPlayout: Boolean? = null,
    val publishMicrophoneTrack: Boolean? = null,
    val publishScreenCaptureVideo: Boolean? = null,
    val publishScreenCaptureAudio: Boolean? = null,
    val publishCustomAudioTrack: Boolean? = null,
    val publishCustomAudioTrackId: Int? = null,
    val publishCustomVideoTrack: Boolean? = null,
    val publishEncodedVideoTrack: Boolean? = null,
    val publishMediaPlayerAudioTrack: Boolean? = null,
    val publishMediaPlayerVideoTrack: Boolean? = null,
    val publishTranscodedVideoTrack: Boolean? = null,
    val autoSubscribeAudio: Boolean? = null,
    val autoSubscribeVideo: Boolean? = null,
    val publishMediaPlayerId: Int? = null,
    val clientRoleType: Int? = null,
    val audienceLatencyLevel: Int? = null,
    val defaultVideoStreamType: Int? = null,
    val channelProfile: Int? = null,
    val audioDelayMs: Int? = null,
    val mediaPlayerAudioDelayMs: Int? = null,
    val token: String? = null,
    val enableBuiltInMediaEncryption: Boolean? = null,
    val publishRhythmPlayerTrack: Boolean? = null,
    val isInteractiveAudience: Boolean? = null,
    val customVideoTrackId: Int? = null,
    val isAudioFilterable: Boolean? = null,
    val startPreview: Boolean? = null
) {
    /**
     * The DEFAULT preset publishes the microphone but not the camera or screen capture, subscribes
     * to remote audio and video, and uses the Broadcaster role with the LiveBroadcasting profile;
     * every property it leaves out stays null.
     */
    companion object {
        @JvmField
        val DEFAULT: ChannelMediaOptions =
            ChannelMediaOptions(
                publishCameraTrack = false,
                publishSecondaryCameraTrack = false,
                enableAudioRecordingOrPlayout = true,
                publishMicrophoneTrack = true,
                publishScreenCaptureVideo = false,
                autoSubscribeAudio = true,
                autoSubscribeVideo = true,
                clientRoleType = ClientRole.Broadcaster.code,
                audienceLatencyLevel = 2,
                channelProfile = ChannelProfile.LiveBroadcasting.profile,
                isAudioFilterable = true,
                startPreview = true,
            )
    }

    /**
     * Logging an instance prints its JSON form, and whether null properties appear depends on the
     * settings of JsonConfig.json.
     */
    override fun toString(): String = JsonConfig.json.encodeToString(serializer(), this)
}
