/*
 * Puts the SDK's RtcEngine behind RtcEngine2. Each call converts this module's connection, options
 * and recorder types to the SDK's own and returns the SDK's result unchanged. One native engine is
 * made per wrapper from the config, and the config's handler is given to it for engine-wide
 * events. Each joinChannelEx wraps its own handler, tagged with that connection's channel id.
 * Recorders are handed out as RtcMediaRecorder wrappers, and destroyMediaRecorder acts only on
 * those. The small serializable classes at the top carry user info, uplink bitrate and audience
 * latency values.
 */
package agora.rtc

import io.agora.rtc2.RtcConnection
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RecorderStreamInfo
import io.agora.rtc2.UserInfo
import kotlinx.serialization.Serializable

/**
 * The engine calls the channels make, in the SDK's own names; results are the SDK's return codes
 * (0 = success, negative = error).
 */
interface RtcEngine2 {
    val config: AgoraRtcEngineConfig
    val sdkVersion: String
    fun setParameters(parameters: String): Int
    fun muteLocalAudioStreamEx(muted: Boolean, connection: AgoraRtcConnectionEx): Int
    fun getUserInfoByUid(uid: Int): AgoraUserInfo?
    fun enableLocalVideo(enabled: Boolean): Int
    fun renewToken(token: String): Int
    fun updateChannelMediaOptionsEx(connection: AgoraRtcConnectionEx, channelMediaOptions: ChannelMediaOptions): Int
    fun registerVideoRenderer(renderer: RendererBinding?): Int
    fun adjustPlaybackSignalVolume(volume: Int): Int
    fun joinChannelEx(token: String, connection: AgoraRtcConnectionEx, options: ChannelMediaOptions, eventHandler: RtcEventHandler2?): Int
    fun setAudioScenario(scenario: Int): Int
    fun enableAudio(): Int
    fun enableLocalAudio(enabled: Boolean): Int
    fun leaveChannelEx(connection: AgoraRtcConnectionEx, options: LeaveChannelOptions?): Int
    fun destroyMediaRecorder(mediaRecorder: MediaRecorder)
    fun createMediaRecorder(streamInfo: RecorderStreamInfo2, observer: MediaRecorderObserver): MediaRecorder?
    fun adjustRecordingSignalVolume(volume: Int): Int
}

/** A recorder of one remote stream, made by [RtcEngine2.createMediaRecorder]. */
interface MediaRecorder {
    val streamInfo: RecorderStreamInfo2
    fun start(config: RecordingConfig): Int
    fun stop(): Int
}

interface MediaRecorderObserver {
    fun onRecorderInfoUpdated(channelId: String?, uid: Int, info: RecorderInfo2?)
    fun onRecorderStateChanged(channelId: String?, uid: Int, state: Int, reason: Int)
}

/** The handler a config carries when its creator names none: it ignores every event. */
object DefaultRtcEventHandler : RtcEventHandler2()

enum class AgoraRecorderStreamType(val code: Int) { AgoraRecorderStreamTypeRtc(0) }

@Serializable
class AgoraUserInfo(val uid: Int, val userAccount: String?)

@Serializable
class UplinkNetworkInfo(val videoEncoderTargetBitrateBps: Int)

@Serializable
class AudienceLatencyOptions(val audienceLatencyLevel: Int)

/**
 * The SDK engine behind [RtcEngine2]: the config's handler receives the engine-wide events, each
 * joined connection its own handler's.
 */
class RtcEngineWrapper(override val config: AgoraRtcEngineConfig) : RtcEngine2 {
    /**
     * Created once, when the wrapper is constructed. The engine-wide forwarder gets an empty
     * channel id, while joinChannelEx tags its forwarders with the connection's channelId.
     */
    private val engine: RtcEngine = RtcEngine.create(config.toRtcEngineConfig(RtcEventForwarder("", config.eventHandler)))

    /**
     * Read from the SDK class on every access rather than from this engine instance.
     */
    override val sdkVersion: String get() = RtcEngine.getSdkVersion()

    override fun setParameters(parameters: String) = engine.setParameters(parameters)

    override fun muteLocalAudioStreamEx(muted: Boolean, connection: AgoraRtcConnectionEx) =
        engine.muteLocalAudioStreamEx(muted, connection.toNative())

    /**
     * Fills a fresh UserInfo. Any nonzero return code gives null instead of a half-filled
     * AgoraUserInfo.
     */
    override fun getUserInfoByUid(uid: Int): AgoraUserInfo? {
        val info = UserInfo()
        return if (engine.getUserInfoByUid(uid, info) == 0) AgoraUserInfo(info.uid, info.userAccount) else null
    }

    override fun enableLocalVideo(enabled: Boolean) = engine.enableLocalVideo(enabled)

    override fun renewToken(token: String) = engine.renewToken(token)

    /**
     * The SDK takes the options first and the connection second, the reverse of this interface's
     * order.
     */
    override fun updateChannelMediaOptionsEx(connection: AgoraRtcConnectionEx, channelMediaOptions: ChannelMediaOptions) =
        engine.updateChannelMediaOptionsEx(channelMediaOptions.toNative(), connection.toNative())

    /**
     * Hands the renderer's callback to the SDK as its video frame observer. A null renderer passes
     * null straight through.
     */
    override fun registerVideoRenderer(renderer: RendererBinding?) = engine.registerVideoFrameObserver(renderer?.callback)

    override fun adjustPlaybackSignalVolume(volume: Int) = engine.adjustPlaybackSignalVolume(volume)

    /**
     * A null handler reaches the SDK as null. Otherwise the handler is wrapped with this
     * connection's channelId, so its events can be told apart from the engine-wide ones.
     */
    override fun joinChannelEx(token: String, connection: AgoraRtcConnectionEx, options: ChannelMediaOptions, eventHandler: RtcEventHandler2?) =
        engine.joinChannelEx(token, connection.toNative(), options.toNative(), eventHandler?.let { RtcEventForwarder(connection.channelId, it) })

    override fun setAudioScenario(scenario: Int) = engine.setAudioScenario(scenario)

    override fun enableAudio() = engine.enableAudio()

    override fun enableLocalAudio(enabled: Boolean) = engine.enableLocalAudio(enabled)

    /**
     * Null options pass through as null. Otherwise only the three stop flags are copied, and every
     * other SDK field keeps its default.
     */
    override fun leaveChannelEx(connection: AgoraRtcConnectionEx, options: LeaveChannelOptions?) =
        engine.leaveChannelEx(connection.toNative(), options?.let {
            io.agora.rtc2.LeaveChannelOptions().apply {
                stopAudioMixing = it.stopAudioMixing
                stopAllEffect = it.stopAllEffect
                stopMicrophoneRecording = it.stopMicrophoneRecording
            }
        })

    /**
     * A recorder not made by createMediaRecorder here is ignored. For one that was, the observer
     * is cleared before the native recorder is destroyed, so the wrapper no longer holds it
     * afterwards.
     */
    override fun destroyMediaRecorder(mediaRecorder: MediaRecorder) {
        (mediaRecorder as? RtcMediaRecorder)?.let {
            it.observer = null
            engine.destroyMediaRecorder(it.mediaRecorder)
        }
    }

    /**
     * Returns null when the SDK makes no recorder. The native recorder is built from only the
     * channel id and uid, while the wrapper keeps the whole streamInfo.
     */
    override fun createMediaRecorder(streamInfo: RecorderStreamInfo2, observer: MediaRecorderObserver): MediaRecorder? =
        engine.createMediaRecorder(RecorderStreamInfo(streamInfo.channelId, streamInfo.uid))
            ?.let { RtcMediaRecorder(it, streamInfo, observer) }

    override fun adjustRecordingSignalVolume(volume: Int) = engine.adjustRecordingSignalVolume(volume)

    /**
     * Only channelId and localUid carry over to the SDK connection.
     */
    private fun AgoraRtcConnectionEx.toNative() = RtcConnection(channelId, localUid)

    /**
     * Copies each listed field one to one. Any SDK option not named here keeps its default value.
     */
    private fun ChannelMediaOptions.toNative() = io.agora.rtc2.ChannelMediaOptions().also {
        it.publishCameraTrack = publishCameraTrack
        it.publishSecondaryCameraTrack = publishSecondaryCameraTrack
        it.enableAudioRecordingOrPlayout = enableAudioRecordingOrPlayout
        it.publishMicrophoneTrack = publishMicrophoneTrack
        it.publishScreenCaptureVideo = publishScreenCaptureVideo
        it.autoSubscribeAudio = autoSubscribeAudio
        it.autoSubscribeVideo = autoSubscribeVideo
        it.isAudioFilterable = isAudioFilterable
        it.startPreview = startPreview
        it.clientRoleType = clientRoleType
        it.audienceLatencyLevel = audienceLatencyLevel
        it.channelProfile = channelProfile
        it.token = token
    }
}

/** For example, channel "ch1" and uid 7 give "[ch1_7]". */
internal fun RecorderStreamInfo2.toLogTag() = "[${channelId}_$uid]"
