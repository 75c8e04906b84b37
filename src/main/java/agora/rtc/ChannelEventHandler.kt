package agora.rtc

import java.util.concurrent.ConcurrentHashMap

/** What a channel's owner hears of it: media arriving, the peer coming and going, the connection. */
interface ChannelEventHandler {
    fun onFrameDelivered(info: VideoFrameInfo)
    fun onFirstRemoteAudioFrame()
    fun onFirstRemoteVideoFrame()
    fun onConnectionStateChanged(reason: ConnectionLostReason)
    fun onConnectionStateUpdated(newState: AgoraRtcConnectionStateInfo, prevState: AgoraRtcConnectionStateInfo)
    fun onAudioStateChanged(uid: Int, state: VideoDecoderState?, reason: VideoStateReason?, elapsed: Int)
    fun onVideoStateChanged(uid: Int, state: PlayerState?, reason: AudioStateReason?, elapsed: Int)
    fun onRemoteAudioStats(stats: AgoraRemoteAudioStats?)
    fun onNetworkQuality(stats: AgoraRemoteVideoStats?)
    fun onFinalRtcStats(stats: RtcStats)
    fun onSnapshotTaken(info: SnapshotInfo)
    fun onStreamMessageError(uid: Int, streamId: Int, error: Int, missed: Int, cached: Int)
    fun onTokenRenewFailed()
    fun onUserJoined(uid: Int, elapsed: Int)
    fun onUserOffline(uid: Int, reason: ClientRoleChangeReason?)
    fun onVideoSizeChanged(source: VideoSourceType?, uid: Int, width: Int, height: Int, rotation: Int)
    fun onVideoStopped()
}

/** Where a channel's remote frames are drawn. */
interface VideoRenderer {
    /** Returns whether the frame was drawn. */
    fun onFrameAvailable(frameWithInfo: FrameWithInfo?): Boolean
    fun release()
    /** Saves the last drawn frame at [path]; null when there is none. */
    suspend fun captureScreenshot(path: String): String?
}

/** Told of each frame a [VideoScreenshotter] has drawn. */
interface Callback {
    fun onRendered(info: VideoFrameInfo?)
}

/** Fetches a fresh token for the channel. */
fun interface RtcTokenProvider {
    suspend fun fetchToken(info: RtcChannelInfo): String
}

enum class ConnectionLostReason { connectionLost, banned, interrupted }

/** Why a remote user left the channel (the engine's offline reason codes). */
enum class ClientRoleChangeReason(val code: Int) {
    Quit(0),
    Dropped(1),
    BecomeAudience(2);

    companion object {
        fun fromCode(code: Int): ClientRoleChangeReason? = entries.firstOrNull { it.code == code }
    }
}

/** The clock [FrameClock] implements. */
interface RateLimiterBase {
    val baseNanos: Long
    val baseMillis: Long
    fun toMillis(nanos: Long): Long
}

/**
 * One frame clock per channel, started by the channel's first frame: a frame's timestamp becomes
 * wall-clock time (in ns) counted from that frame. Releasing a channel restarts its clock.
 */
class ChannelLimiterRegistry {
    private val clocks = ConcurrentHashMap<String, RateLimiterBase>()

    fun acquire(channel: String, timestampNs: Long): Long =
        clocks.getOrPut(channel) { FrameClock(timestampNs) }.toMillis(timestampNs) * 1_000_000L

    fun release(channel: String) {
        clocks.remove(channel)
    }

    companion object {
        val instance = ChannelLimiterRegistry()
    }
}
