/*
 * Adapts the engine's callback interface to an RtcEventHandler2 listener. Each engine callback
 * override hands a lambda to dispatchEvent, which logs the event name when one is given and runs
 * the lambda against the listener only while the active flag is set. Each lambda calls a top-level
 * dispatch function, which converts engine types into the listener's own types and then calls the
 * matching listener method. Those engine types include Rect, the stats objects,
 * Constants.VideoSourceType and nullable channel names. A new forwarder starts active, and
 * deactivate stops delivery without detaching from the engine. Join and rejoin callbacks update
 * localUid even while inactive.
 */
package agora.rtc

import android.graphics.Rect
import io.agora.rtc2.ClientRoleOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.IRtcEngineEventHandler.AgoraFacePositionInfo
import io.agora.rtc2.IRtcEngineEventHandler.AudioVolumeInfo
import io.agora.rtc2.IRtcEngineEventHandler.DownlinkNetworkInfo
import io.agora.rtc2.IRtcEngineEventHandler.LastmileProbeResult
import io.agora.rtc2.IRtcEngineEventHandler.LocalAudioStats
import io.agora.rtc2.IRtcEngineEventHandler.LocalVideoStats
import io.agora.rtc2.IRtcEngineEventHandler.RemoteAudioStats
import io.agora.rtc2.IRtcEngineEventHandler.RemoteVideoStats
import io.agora.rtc2.UserInfo
import logging.TagLogger

/**
 * Forwards the engine callbacks to the [RtcEventHandler2] while active;
 * once [deactivate] is called, the callbacks are no longer forwarded.
 */
class RtcEventForwarder(channelId: String, eventHandler: RtcEventHandler2) : IRtcEngineEventHandler() {

    /**
     * Channel name given at construction. dispatchJoinChannelSuccess and
     * dispatchRejoinChannelSuccess fall back to it when the engine reports a null channel.
     */
    val channelId: String
    /**
     * Receiver of every forwarded event. dispatchEvent hands it to each rule lambda, which passes
     * it on as the last argument of a dispatch function.
     */
    val listener: RtcEventHandler2
    /**
     * Every named event from this forwarder is written through this logger at debug level.
     */
    val logger = TagLogger("AndroidRtcEngineEvtHdl")
    /**
     * Gate checked on every dispatch. Kotlin runs property initializers and init blocks in textual
     * order, so this false initializer runs before init calls activate, and a new instance ends up
     * active. Moving the init block above this declaration would leave new instances inactive.
     */
    var active = false
    /**
     * Uid reported by the latest join or rejoin callback, and 0 until one arrives. It is written
     * before dispatchEvent checks the flag, so it keeps changing after deactivate.
     */
    var localUid = 0

    /**
     * channelId and listener have no initializers, so they must be assigned here. activate comes
     * last, once both are set.
     */
    init {
        this.channelId = channelId
        this.listener = eventHandler
        activate()
    }

    /**
     * Resumes forwarding, and calling it while already active changes nothing. Callbacks that
     * arrived while inactive were dropped and are not replayed.
     */
    fun activate() {
        active = true
    }

    /**
     * Stops forwarding but stays registered as the engine's handler. Callbacks still arrive, are
     * logged if named, and are then dropped by dispatchEvent.
     */
    fun deactivate() {
        active = false
    }

    // Events dispatched without a name are not logged.
    fun dispatchEvent(name: String? = null, rule: (RtcEventHandler2) -> Any?): Any? {
        // Logging happens before the active check, so a dropped named event still leaves a line
        // such as "onError, active=false". The method returns the rule's result when active and
        // null otherwise; every override here discards that value.
        name?.also { logger.debug("$it, active=$active") }
        if (active) {
            // The rule runs synchronously on the thread that delivered the callback, with no
            // try/catch, so an exception thrown by the listener propagates back into the engine
            // callback.
            return rule(listener)
        } else {
            return null
        }
    }

    /**
     * The position stays a Long all the way to the listener.
     */
    override fun onAudioMixingPositionChanged(position: Long) {
        dispatchEvent("onAudioMixingPositionChanged") { dispatchAudioMixingPosition(position, it) }
    }


    override fun onActiveSpeaker(uid: Int) {
        dispatchEvent("onActiveSpeaker") { dispatchActiveSpeaker(uid, it) }
    }

    override fun onAudioEffectFinished(soundId: Int) {
        dispatchEvent("onAudioEffectFinished") { dispatchAudioEffectFinished(soundId, it) }
    }

    override fun onAudioMixingFinished() {
        // No name is passed, so this event leaves no debug line, and its being dropped while
        // inactive is not visible in the log either.
        dispatchEvent() { dispatchAudioMixingFinished(it) }
    }

    override fun onAudioMixingStateChanged(state: Int, reasonCode: Int) {
        dispatchEvent("onAudioMixingStateChanged") { dispatchAudioMixingState(state, reasonCode, it) }
    }

    /**
     * The channel may be null here. dispatchAudioPublishState replaces it with an empty string
     * before the listener sees it.
     */
    override fun onAudioPublishStateChanged(channel: String?, oldState: Int, newState: Int, elapseSinceLastState: Int) {
        dispatchEvent("onAudioPublishStateChanged") { dispatchAudioPublishState(channel, oldState, newState, elapseSinceLastState, it) }
    }

    override fun onAudioQuality(uid: Int, quality: Int, delay: Short, lost: Short) {
        // delay and lost stay Short through dispatchAudioQuality and are not widened.
        dispatchEvent("onAudioQuality") { dispatchAudioQuality(uid, quality, delay, lost, it) }
    }

    override fun onAudioRouteChanged(routing: Int) {
        dispatchEvent("onAudioRouteChanged") { dispatchAudioRouteChanged(routing, it) }
    }

    override fun onAudioSubscribeStateChanged(channel: String?, uid: Int, oldState: Int, newState: Int, elapseSinceLastState: Int) {
        // The same null-channel replacement as audio publish applies, in
        // dispatchAudioSubscribeState.
        dispatchEvent("onAudioSubscribeStateChanged") { dispatchAudioSubscribeState(channel, uid, oldState, newState, elapseSinceLastState, it) }
    }

    override fun onAudioVolumeIndication(speakers: Array<out AudioVolumeInfo>?, totalVolume: Int) {
        // speakers may be null or empty, and dispatchAudioVolumeIndication keeps those two cases
        // apart.
        dispatchEvent("onAudioVolumeIndication") { dispatchAudioVolumeIndication(speakers, totalVolume, it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onCameraExposureAreaChanged(rect: Rect?) {
        // The Android Rect is turned into AgoraRect before delivery, so the listener never
        // receives a platform Rect.
        dispatchEvent("onCameraExposureAreaChanged") { dispatchCameraExposureArea(rect, it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onCameraFocusAreaChanged(rect: Rect?) {
        dispatchEvent("onCameraFocusAreaChanged") { dispatchCameraFocusArea(rect, it) }
    }

    override fun onCameraReady() {
        dispatchEvent("onCameraReady") { dispatchCameraReady(it) }
    }

    override fun onChannelMediaRelayStateChanged(state: Int, code: Int) {
        dispatchEvent("onChannelMediaRelayStateChanged") { dispatchChannelMediaRelayState(state, code, it) }
    }

    override fun onClientRoleChangeFailed(reason: Int, currentRole: Int) {
        dispatchEvent("onClientRoleChangeFailed") { dispatchClientRoleChangeFailed(reason, currentRole, it) }
    }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int, newRoleOptions: ClientRoleOptions?) {
        // newRoleOptions may be null. Only its audience latency level survives the conversion.
        dispatchEvent("onClientRoleChanged") { dispatchClientRoleChanged(oldRole, newRole, newRoleOptions, it) }
    }

    override fun onConnectionBanned() {
        dispatchEvent("onConnectionBanned") { dispatchConnectionBanned(it) }
    }

    override fun onConnectionInterrupted() {
        dispatchEvent("onConnectionInterrupted") { dispatchConnectionInterrupted(it) }
    }

    override fun onConnectionLost() {
        dispatchEvent("onConnectionLost") { dispatchConnectionLost(it) }
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        dispatchEvent("onConnectionStateChanged") { dispatchConnectionStateChanged(state, reason, it) }
    }

    override fun onContentInspectResult(result: Int) {
        // Dispatched without a name, like onDownlinkNetworkInfoUpdated below.
        dispatchEvent() { dispatchContentInspectResult(result, it) }
    }

    override fun onDownlinkNetworkInfoUpdated(info: DownlinkNetworkInfo?) {
        dispatchEvent() { dispatchDownlinkNetworkInfo(info, it) }
    }

    override fun onEncryptionError(errorType: Int) {
        dispatchEvent("onEncryptionError") { dispatchEncryptionError(errorType, it) }
    }

    override fun onError(err: Int) {
        dispatchEvent("onError") { dispatchError(err, it) }
    }

    override fun onFacePositionChanged(imageWidth: Int, imageHeight: Int, vecRectangle: Array<out AgoraFacePositionInfo>?) {
        dispatchEvent("onFacePositionChanged") { dispatchFacePositionChanged(imageWidth, imageHeight, vecRectangle, it) }
    }

    override fun onFirstLocalAudioFramePublished(elapsed: Int) {
        dispatchEvent("onFirstLocalAudioFramePublished") { dispatchFirstLocalAudioFramePublished(elapsed, it) }
    }

    override fun onFirstLocalVideoFrame(source: Constants.VideoSourceType?, width: Int, height: Int, elapsed: Int) {
        // The source arrives as the engine enum. It is mapped to VideoSourceType by its numeric
        // value, and width, height and elapsed pass through unchanged.
        dispatchEvent("onFirstLocalVideoFrame") { dispatchFirstLocalVideoFrame(source, width, height, elapsed, it) }
    }

    override fun onFirstLocalVideoFramePublished(source: Constants.VideoSourceType?, elapsed: Int) {
        dispatchEvent("onFirstLocalVideoFramePublished") { dispatchFirstLocalVideoFramePublished(source, elapsed, it) }
    }

    override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
        dispatchEvent("onFirstRemoteAudioFrame") { dispatchFirstRemoteAudioFrame(uid, elapsed, it) }
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        dispatchEvent("onFirstRemoteVideoFrame") { dispatchFirstRemoteVideoFrame(uid, width, height, elapsed, it) }
    }

    override fun onIntraRequestReceived() {
        dispatchEvent("onIntraRequestReceived") { dispatchIntraRequestReceived(it) }
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        localUid = uid // always update the `localUid` on `joinChannelSuccess`, overriding the previous value.
        // Passing this forwarder lets dispatchJoinChannelSuccess substitute channelId for a null
        // channel. localUid was already set on the line above, whether or not the event is
        // forwarded.
        dispatchEvent("onJoinChannelSuccess") { dispatchJoinChannelSuccess(channel, this, uid, elapsed, it) }
    }

    override fun onLastmileProbeResult(result: LastmileProbeResult?) {
        dispatchEvent("onLastmileProbeResult") { dispatchLastmileProbeResult(result, it) }
    }

    override fun onLastmileQuality(quality: Int) {
        dispatchEvent("onLastmileQuality") { dispatchLastmileQuality(quality, it) }
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
        // stats may be null, and dispatchLeaveChannel then passes null rather than an empty
        // RtcStats.
        dispatchEvent("onLeaveChannel") { dispatchLeaveChannel(stats, it) }
    }

    override fun onLicenseValidationFailure(reason: Int) {
        dispatchEvent("onLicenseValidationFailure") { dispatchLicenseValidationFailure(reason, it) }
    }

    override fun onLocalAudioStateChanged(state: Int, error: Int) {
        // Unnamed, so local audio state changes leave no debug line.
        dispatchEvent() { dispatchLocalAudioState(state, error, it) }
    }

    override fun onLocalAudioStats(stats: LocalAudioStats?) {
        dispatchEvent("onLocalAudioStats") { dispatchLocalAudioStats(stats, it) }
    }

    override fun onLocalPublishFallbackToAudioOnly(isFallbackOrRecover: Boolean) {
        dispatchEvent("onLocalPublishFallbackToAudioOnly") { dispatchLocalPublishFallback(isFallbackOrRecover, it) }
    }

    override fun onLocalUserRegistered(uid: Int, userAccount: String?) {
        dispatchEvent("onLocalUserRegistered") { dispatchLocalUserRegistered(uid, userAccount, it) }
    }

    override fun onLocalVideoStateChanged(source: Constants.VideoSourceType?, state: Int, error: Int) {
        dispatchEvent("onLocalVideoStateChanged") { dispatchLocalVideoState(source, state, error, it) }
    }

    override fun onLocalVideoStats(source: Constants.VideoSourceType?, stats: LocalVideoStats?) {
        dispatchEvent("onLocalVideoStats") { dispatchLocalVideoStats(source, stats, it) }
    }

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        // Unnamed as well, so network quality reports are not logged.
        dispatchEvent() { dispatchNetworkQuality(uid, txQuality, rxQuality, it) }
    }

    override fun onNetworkTypeChanged(type: Int) {
        dispatchEvent("onNetworkTypeChanged") { dispatchNetworkType(type, it) }
    }

    override fun onPermissionError(permission: Int) {
        dispatchEvent("onPermissionError") { dispatchPermissionError(permission, it) }
    }

    override fun onProxyConnected(channel: String?, uid: Int, proxyType: Int, localProxyIp: String?, elapsed_ms: Int) {
        // Unlike the publish and subscribe events, channel and localProxyIp stay nullable all the
        // way to the listener.
        dispatchEvent("onProxyConnected") { dispatchProxyConnected(channel, uid, proxyType, localProxyIp, elapsed_ms, it) }
    }

    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        localUid = uid // always update the `localUid` on `rejoinChannelSuccess`.
        // The same channel fallback as join applies: a null channel becomes channelId.
        dispatchEvent("onRejoinChannelSuccess") { dispatchRejoinChannelSuccess(channel, this, uid, elapsed, it) }
    }

    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        dispatchEvent("onRemoteAudioStateChanged") { dispatchRemoteAudioState(uid, state, reason, elapsed, it) }
    }

    override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
        // Unnamed, like onRemoteVideoStats and onRtcStats.
        dispatchEvent() { dispatchRemoteAudioStats(stats, it) }
    }

    override fun onRemoteAudioTransportStats(uid: Int, delay: Int, lost: Int, rxKBitRate: Int) {
        dispatchEvent("onRemoteAudioTransportStats") { dispatchRemoteAudioTransportStats(uid, delay, lost, rxKBitRate, it) }
    }

    override fun onRemoteSubscribeFallbackToAudioOnly(uid: Int, isFallbackOrRecover: Boolean) {
        dispatchEvent("onRemoteSubscribeFallbackToAudioOnly") { dispatchRemoteSubscribeFallback(uid, isFallbackOrRecover, it) }
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        dispatchEvent("onRemoteVideoStateChanged") { dispatchRemoteVideoState(uid, state, reason, elapsed, it) }
    }

    override fun onRemoteVideoStats(stats: RemoteVideoStats?) {
        dispatchEvent() { dispatchRemoteVideoStats(stats, it) }
    }

    override fun onRemoteVideoTransportStats(uid: Int, delay: Int, lost: Int, rxKBitRate: Int) {
        dispatchEvent("onRemoteVideoTransportStats") { dispatchRemoteVideoTransportStats(uid, delay, lost, rxKBitRate, it) }
    }

    override fun onRequestToken() {
        dispatchEvent("onRequestToken") { dispatchRequestToken(it) }
    }

    override fun onRhythmPlayerStateChanged(state: Int, errorCode: Int) {
        dispatchEvent("onRhythmPlayerStateChanged") { dispatchRhythmPlayerState(state, errorCode, it) }
    }

    override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats) {
        // stats is declared non-null in this override, which lets dispatchRtcStats read it without
        // a null check.
        dispatchEvent() { dispatchRtcStats(stats, it) }
    }

    override fun onRtmpStreamingEvent(url: String?, eventCode: Int) {
        dispatchEvent("onRtmpStreamingEvent") { dispatchRtmpStreamingEvent(url, eventCode, it) }
    }

    override fun onRtmpStreamingStateChanged(url: String?, state: Int, errCode: Int) {
        dispatchEvent("onRtmpStreamingStateChanged") { dispatchRtmpStreamingState(url, state, errCode, it) }
    }

    override fun onSnapshotTaken(uid: Int, filePath: String?, width: Int, height: Int, errCode: Int) {
        dispatchEvent("onSnapshotTaken") { dispatchSnapshotTaken(uid, filePath, width, height, errCode, it) }
    }

    override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
        // Unnamed. The byte array reference is handed on as-is, and no copy is made in this file.
        dispatchEvent() { dispatchStreamMessage(uid, streamId, data, it) }
    }

    override fun onStreamMessageError(uid: Int, streamId: Int, errCode: Int, missed: Int, cached: Int) {
        dispatchEvent("onStreamMessageError") { dispatchStreamMessageError(uid, streamId, errCode, missed, cached, it) }
    }

    override fun onTokenPrivilegeWillExpire(token: String) {
        // token is declared non-null here and stays non-null through
        // dispatchTokenPrivilegeWillExpire.
        dispatchEvent("onTokenPrivilegeWillExpire") { dispatchTokenPrivilegeWillExpire(token, it) }
    }

    override fun onTranscodingUpdated() {
        // Unnamed and without arguments, so only the listener call itself happens.
        dispatchEvent() { dispatchTranscodingUpdated(it) }
    }

    override fun onUplinkNetworkInfoUpdated(info: IRtcEngineEventHandler.UplinkNetworkInfo?) {
        dispatchEvent("onUplinkNetworkInfoUpdated") { dispatchUplinkNetworkInfo(info, it) }
    }

    override fun onUploadLogResult(requestId: String?, success: Boolean, reason: Int) {
        dispatchEvent("onUploadLogResult") { dispatchUploadLogResult(requestId, success, reason, it) }
    }

    override fun onUserEnableVideo(uid: Int, enabled: Boolean) {
        dispatchEvent("onUserEnableVideo") { dispatchUserEnableVideo(uid, enabled, it) }
    }

    override fun onUserInfoUpdated(uid: Int, userInfo: UserInfo?) {
        dispatchEvent("onUserInfoUpdated") { dispatchUserInfoUpdated(uid, userInfo, it) }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        dispatchEvent("onUserJoined") { dispatchUserJoined(uid, elapsed, it) }
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        dispatchEvent("onUserMuteAudio") { dispatchUserMuteAudio(uid, muted, it) }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        dispatchEvent("onUserOffline") { dispatchUserOffline(uid, reason, it) }
    }

    override fun onUserStateChanged(uid: Int, state: Int) {
        dispatchEvent("onUserStateChanged") { dispatchUserState(uid, state, it) }
    }

    override fun onVideoPublishStateChanged(source: Constants.VideoSourceType?, channel: String?, oldState: Int, newState: Int, elapseSinceLastState: Int) {
        // source and channel are converted separately. The source goes by numeric value, and a
        // null channel becomes an empty string.
        dispatchEvent("onVideoPublishStateChanged") { dispatchVideoPublishState(source, channel, oldState, newState, elapseSinceLastState, it) }
    }

    override fun onVideoSizeChanged(source: Constants.VideoSourceType?, uid: Int, width: Int, height: Int, rotation: Int) {
        // Only the source is converted. uid, size and rotation pass through unchanged.
        dispatchEvent("onVideoSizeChanged") { dispatchVideoSizeChanged(source, uid, width, height, rotation, it) }
    }

    override fun onVideoStopped() {
        dispatchEvent("onVideoStopped") { dispatchVideoStopped(it) }
    }

    override fun onVideoSubscribeStateChanged(channel: String?, uid: Int, oldState: Int, newState: Int, elapseSinceLastState: Int) {
        dispatchEvent("onVideoSubscribeStateChanged") { dispatchVideoSubscribeState(channel, uid, oldState, newState, elapseSinceLastState, it) }
    }

    override fun onWlAccMessage(reason: Int, action: Int, wlAccMsg: String?) {
        // All three values reach the listener unchanged, and wlAccMsg keeps its nullability.
        dispatchEvent("onWlAccMessage") { dispatchWlAccMessage(reason, action, wlAccMsg, it) }
    }

}

/**
 * Each top-level dispatch function takes the listener as its last parameter, named it. The
 * override lambdas pass their own it into that slot.
 */
fun dispatchAudioMixingPosition(position: Long, it: RtcEventHandler2) {
    it.onAudioMixingPositionChanged(position)
}

fun dispatchActiveSpeaker(uid: Int, it: RtcEventHandler2) {
    it.onActiveSpeaker(uid)
}

fun dispatchAudioEffectFinished(soundId: Int, it: RtcEventHandler2) {
    it.onAudioEffectFinished(soundId)
}

fun dispatchAudioMixingFinished(it: RtcEventHandler2) {
    it.onAudioMixingFinished()
}

fun dispatchAudioMixingState(state: Int, reasonCode: Int, it: RtcEventHandler2) {
    it.onAudioMixingStateChanged(state, reasonCode)
}

fun dispatchAudioPublishState(
    channel: String?,
    oldState: Int,
    newState: Int,
    elapseSinceLastState: Int,
    it: RtcEventHandler2
) {
    // A null channel is replaced by an empty string, so the listener never gets a null channel
    // here. For example, (null, 1, 2, 30) arrives as ("", 1, 2, 30).
    it.onAudioPublishStateChanged(channel ?: "", oldState, newState, elapseSinceLastState)
}

fun dispatchAudioQuality(uid: Int, quality: Int, delay: Short, lost: Short, it: RtcEventHandler2) {
    // All four values pass straight through without conversion.
    it.onAudioQuality(uid, quality, delay, lost)
}

fun dispatchAudioRouteChanged(routing: Int, it: RtcEventHandler2) {
    it.onAudioRouteChanged(routing)
}

fun dispatchAudioSubscribeState(
    channel: String?,
    uid: Int,
    oldState: Int,
    newState: Int,
    elapseSinceLastState: Int,
    it: RtcEventHandler2
) {
    // The same null-to-empty-string rule as dispatchAudioPublishState applies; uid and the states
    // are untouched.
    it.onAudioSubscribeStateChanged(channel ?: "", uid, oldState, newState, elapseSinceLastState)
}

fun dispatchAudioVolumeIndication(
    speakers: Array<out AudioVolumeInfo>?,
    totalVolume: Int,
    it: RtcEventHandler2
) {
    // Inside map, it names each AudioVolumeInfo and shadows the listener parameter; the listener
    // is only back in scope at the call below. A null array gives null and an empty array gives an
    // empty list. Three entries give three AgoraAudioVolumeInfo objects in the same order.
    val newSpeakers = if (null != speakers) {
        speakers.map {
            AgoraAudioVolumeInfo(it.uid, it.volume, it.vad, it.voicePitch)
        }.toList()
    } else null

    // Here it is the listener parameter again, because the map lambda has closed.
    it.onAudioVolumeIndication(newSpeakers, totalVolume)
}

fun dispatchCameraExposureArea(rect: Rect?, it: RtcEventHandler2) {
    // Copies the four edges by value in left, top, right, bottom order, so Rect(10, 20, 110, 220)
    // reaches the listener as AgoraRect(10, 20, 110, 220). A null rect stays null.
    val newRect: AgoraRect? = if (null != rect) {
        AgoraRect(rect.left, rect.top, rect.right, rect.bottom)
    } else null

    it.onCameraExposureAreaChanged(newRect)
}

fun dispatchCameraFocusArea(rect: Rect?, it: RtcEventHandler2) {
    // This is the same conversion as dispatchCameraExposureArea, and the two should change
    // together if AgoraRect changes.
    val newRect: AgoraRect? = if (null != rect) {
        AgoraRect(rect.left, rect.top, rect.right, rect.bottom)
    } else null

    it.onCameraFocusAreaChanged(newRect)
}

fun dispatchCameraReady(it: RtcEventHandler2) {
    it.onCameraReady()
}

fun dispatchChannelMediaRelayState(state: Int, code: Int, it: RtcEventHandler2) {
    it.onChannelMediaRelayStateChanged(state, code)
}

fun dispatchClientRoleChangeFailed(reason: Int, currentRole: Int, it: RtcEventHandler2) {
    it.onClientRoleChangeFailed(reason, currentRole)
}

fun dispatchClientRoleChanged(oldRole: Int, newRole: Int, newRoleOptions: ClientRoleOptions?, it: RtcEventHandler2) {
    // Inside let, it is the ClientRoleOptions, and audienceLatencyLevel is the only field carried
    // into AudienceLatencyOptions. Null options give null.
    val newOptions = newRoleOptions?.let {
        AudienceLatencyOptions(it.audienceLatencyLevel)
    }
    // Here it is the listener, since the let lambda has closed.
    it.onClientRoleChanged(oldRole, newRole, newOptions)
}

fun dispatchConnectionBanned(it: RtcEventHandler2) {
    it.onConnectionBanned()
}

fun dispatchConnectionInterrupted(it: RtcEventHandler2) {
    it.onConnectionInterrupted()
}

fun dispatchConnectionLost(it: RtcEventHandler2) {
    it.onConnectionLost()
}

fun dispatchConnectionStateChanged(state: Int, reason: Int, it: RtcEventHandler2) {
    it.onConnectionStateChanged(state, reason)
}

fun dispatchContentInspectResult(result: Int, it: RtcEventHandler2) {
    it.onContentInspectResult(result)
}

fun dispatchDownlinkNetworkInfo(info: DownlinkNetworkInfo?, it: RtcEventHandler2) {
    // Only two fields are copied, the buffer delay and then the bandwidth estimate, passed by
    // position. A null info gives null.
    val newInfo = info?.let {
        AgoraDownlinkNetworkInfo(
            it.lastmile_buffer_delay_time_ms,
            it.bandwidth_estimation_bps
        )
    }
    it.onDownlinkNetworkInfoUpdated(newInfo)
}

fun dispatchEncryptionError(errorType: Int, it: RtcEventHandler2) {
    it.onEncryptionError(errorType)
}

fun dispatchError(err: Int, it: RtcEventHandler2) {
    it.onError(err)
}

fun dispatchFacePositionChanged(
    imageWidth: Int,
    imageHeight: Int,
    vecRectangle: Array<out AgoraFacePositionInfo>?,
    it: RtcEventHandler2
) {
    // A null array gives a null list. Inside map, it is each face entry, and each becomes one
    // FacePositionInfo with x, y, width, height and distance in that order.
    val facePositionInfos = vecRectangle?.let {
        vecRectangle.map {
            FacePositionInfo(
                it.x,
                it.y,
                it.width,
                it.height,
                it.distance
            )
        }.toList()
    }
    // it here is the listener parameter, not a face entry.
    it.onFacePositionChanged(imageWidth, imageHeight, facePositionInfos)
}

fun dispatchFirstLocalAudioFramePublished(elapsed: Int, it: RtcEventHandler2) {
    it.onFirstLocalAudioFramePublished(elapsed)
}

fun dispatchFirstLocalVideoFrame(
    source: Constants.VideoSourceType?,
    width: Int,
    height: Int,
    elapsed: Int,
    it: RtcEventHandler2
) {
    // A null source stays null. Otherwise the engine enum's numeric value selects the
    // VideoSourceType passed to the listener.
    it.onFirstLocalVideoFrame(source?.let { VideoSourceType.fromType(it.value) }, width, height, elapsed)
}

fun dispatchFirstLocalVideoFramePublished(
    source: Constants.VideoSourceType?,
    elapsed: Int,
    it: RtcEventHandler2
) {
    // The same source conversion applies as in dispatchFirstLocalVideoFrame; elapsed is unchanged.
    it.onFirstLocalVideoFramePublished(source?.let { VideoSourceType.fromType(it.value) }, elapsed)
}

fun dispatchFirstRemoteAudioFrame(uid: Int, elapsed: Int, it: RtcEventHandler2) {
    it.onFirstRemoteAudioFrame(uid, elapsed)
}

fun dispatchFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int, it: RtcEventHandler2) {
    it.onFirstRemoteVideoFrame(uid, width, height, elapsed)
}

fun dispatchIntraRequestReceived(it: RtcEventHandler2) {
    it.onIntraRequestReceived()
}

fun dispatchJoinChannelSuccess(
    channel: String?,
    forwarder: RtcEventForwarder,
    uid: Int,
    elapsed: Int,
    it: RtcEventHandler2
) {
    // A non-null channel from the engine takes precedence over channelId. With channelId "lobby",
    // a callback of (null, 42, 150) reaches the listener as ("lobby", 42, 150).
    it.onJoinChannelSuccess(channel ?: forwarder.channelId, uid, elapsed)
}

fun dispatchLastmileProbeResult(result: LastmileProbeResult?, it: RtcEventHandler2) {
    // Three levels of it appear here: the result, then each report inside its own let. Each
    // direction is converted on its own. A result with an uplink report but no downlink report
    // still gets state, rtt and the uplink filled, with a null downlink.
    val newResult = result?.let {
        AgoraLastMileProbeResult(
            it.state,
            it.rtt,
            it.uplinkReport?.let {
                AgoraLastMileProbeOneWayResult(
                    it.packetLossRate,
                    it.jitter,
                    it.availableBandwidth
                )
            },
            it.downlinkReport?.let {
                AgoraLastMileProbeOneWayResult(
                    it.packetLossRate,
                    it.jitter,
                    it.availableBandwidth
                )
            }
        )
    }
    // The listener receives null when the engine gave no result.
    it.onLastmileProbeResult(newResult)
}

fun dispatchLastmileQuality(quality: Int, it: RtcEventHandler2) {
    it.onLastmileQuality(quality)
}

fun dispatchLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?, it: RtcEventHandler2) {
    // Arguments are positional, so their order must match the RtcStats constructor field for
    // field. A swap between two fields of the same type would still compile. dispatchRtcStats
    // builds the same 24-argument list in the same order.
    val rtcStats = stats?.let {
        RtcStats(
            it.totalDuration,
            it.txBytes,
            it.rxBytes,
            it.txKBitRate,
            it.txAudioBytes,
            it.rxAudioBytes,
            it.txVideoBytes,
            it.rxVideoBytes,
            it.rxKBitRate,
            it.txAudioKBitRate,
            it.rxAudioKBitRate,
            it.txVideoKBitRate,
            it.rxVideoKBitRate,
            it.lastmileDelay,
            it.cpuTotalUsage,
            it.gatewayRtt,
            it.cpuAppUsage,
            it.users,
            it.connectTimeMs,
            it.txPacketLossRate,
            it.rxPacketLossRate,
            it.memoryAppUsageRatio,
            it.memoryTotalUsageRatio,
            it.memoryAppUsageInKbytes
        )
    }
    // Null engine stats reach the listener as null.
    it.onLeaveChannel(rtcStats)
}

fun dispatchLicenseValidationFailure(reason: Int, it: RtcEventHandler2) {
    it.onLicenseValidationFailure(reason)
}

fun dispatchLocalAudioState(state: Int, error: Int, it: RtcEventHandler2) {
    it.onLocalAudioStateChanged(state, error)
}

fun dispatchLocalAudioStats(stats: LocalAudioStats?, it: RtcEventHandler2) {
    // Six fields are copied by position, and a null stats object gives null.
    val newStats = stats?.let {
        AgoraLocalAudioStats(
            it.numChannels,
            it.sentSampleRate,
            it.sentBitrate,
            it.internalCodec,
            it.txPacketLossRate,
            it.audioDeviceDelay
        )
    }
    it.onLocalAudioStats(newStats)
}

fun dispatchLocalPublishFallback(isFallbackOrRecover: Boolean, it: RtcEventHandler2) {
    it.onLocalPublishFallbackToAudioOnly(isFallbackOrRecover)
}

fun dispatchLocalUserRegistered(uid: Int, userAccount: String?, it: RtcEventHandler2) {
    it.onLocalUserRegistered(uid, userAccount)
}

fun dispatchLocalVideoState(source: Constants.VideoSourceType?, state: Int, error: Int, it: RtcEventHandler2) {
    // The source is converted by numeric value; state and error pass unchanged.
    it.onLocalVideoStateChanged(source?.let { VideoSourceType.fromType(it.value) }, state, error)
}

fun dispatchLocalVideoStats(
    source: Constants.VideoSourceType?,
    stats: LocalVideoStats?,
    it: RtcEventHandler2
) {
    // Source and stats are converted independently, so the listener can receive a source with null
    // stats or stats with a null source.
    it.onLocalVideoStats(
        source?.let {
            VideoSourceType.fromType(it.value)
        },
        stats?.let {
            // These are 18 positional arguments, and their order must stay aligned with the
            // AgoraLocalVideoStats constructor.
            AgoraLocalVideoStats(
                it.uid,
                it.sentBitrate,
                it.captureFrameRate,
                it.captureFrameWidth,
                it.captureFrameHeight,
                it.regulatedCaptureFrameRate,
                it.regulatedCaptureFrameWidth,
                it.regulatedCaptureFrameHeight,
                it.encoderOutputFrameRate,
                it.rendererOutputFrameRate,
                it.targetBitrate,
                it.targetFrameRate,
                it.qualityAdaptIndication,
                it.encodedBitrate,
                it.encodedFrameWidth,
                it.encodedFrameHeight,
                it.encodedFrameCount,
                it.codecType
            )
        }
    )
}

fun dispatchNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int, it: RtcEventHandler2) {
    it.onNetworkQuality(uid, txQuality, rxQuality)
}

fun dispatchNetworkType(type: Int, it: RtcEventHandler2) {
    it.onNetworkTypeChanged(type)
}

fun dispatchPermissionError(permission: Int, it: RtcEventHandler2) {
    it.onPermissionError(permission)
}

fun dispatchProxyConnected(
    channel: String?,
    uid: Int,
    proxyType: Int,
    localProxyIp: String?,
    elapsed_ms: Int,
    it: RtcEventHandler2
) {
    // No null substitution happens here: channel and localProxyIp keep their nullability, unlike
    // the publish and subscribe dispatchers.
    it.onProxyConnected(channel, uid, proxyType, localProxyIp, elapsed_ms)
}

fun dispatchRejoinChannelSuccess(
    channel: String?,
    forwarder: RtcEventForwarder,
    uid: Int,
    elapsed: Int,
    it: RtcEventHandler2
) {
    // The same fallback as dispatchJoinChannelSuccess: the engine's channel if non-null, otherwise
    // the forwarder's channelId.
    it.onRejoinChannelSuccess(channel ?: forwarder.channelId, uid, elapsed)
}

fun dispatchRemoteAudioState(
    uid: Int,
    state: Int,
    reason: Int,
    elapsed: Int,
    it: RtcEventHandler2
) {
    it.onRemoteAudioStateChanged(uid, state, reason, elapsed)
}

fun dispatchRemoteAudioStats(stats: RemoteAudioStats?, it: RtcEventHandler2) {
    val newStats = stats?.let {
        // These are 15 positional arguments in constructor order, and a null stats object gives
        // null.
        AgoraRemoteAudioStats(
            it.uid,
            it.quality,
            it.networkTransportDelay,
            it.jitterBufferDelay,
            it.audioLossRate,
            it.numChannels,
            it.receivedSampleRate,
            it.receivedBitrate,
            it.totalFrozenTime,
            it.frozenRate,
            it.mosValue,
            it.totalActiveTime,
            it.publishDuration,
            it.qoeQuality,
            it.qualityChangedReason
        )
    }
    it.onRemoteAudioStats(newStats)
}

fun dispatchRemoteAudioTransportStats(
    uid: Int,
    delay: Int,
    lost: Int,
    rxKBitRate: Int,
    it: RtcEventHandler2
) {
    it.onRemoteAudioTransportStats(uid, delay, lost, rxKBitRate)
}

fun dispatchRemoteSubscribeFallback(
    uid: Int,
    isFallbackOrRecover: Boolean,
    it: RtcEventHandler2
) {
    it.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover)
}

fun dispatchRemoteVideoState(uid: Int, state: Int, reason: Int, elapsed: Int, it: RtcEventHandler2) {
    it.onRemoteVideoStateChanged(uid, state, reason, elapsed)
}

fun dispatchRemoteVideoStats(stats: RemoteVideoStats?, it: RtcEventHandler2) {
    val remoteVideoStats = stats?.let {
        // These are 16 positional arguments in constructor order, built the same way as the remote
        // audio stats. Null gives null.
        AgoraRemoteVideoStats(
            it.uid,
            it.delay,
            it.e2eDelay,
            it.width,
            it.height,
            it.receivedBitrate,
            it.decoderOutputFrameRate,
            it.rendererOutputFrameRate,
            it.frameLossRate,
            it.packetLossRate,
            it.rxStreamType,
            it.totalFrozenTime,
            it.frozenRate,
            it.avSyncTimeMs,
            it.totalActiveTime,
            it.publishDuration
        )
    }
    it.onRemoteVideoStats(remoteVideoStats)
}

fun dispatchRemoteVideoTransportStats(uid: Int, delay: Int, lost: Int, rxKBitRate: Int, it: RtcEventHandler2) {
    it.onRemoteVideoTransportStats(uid, delay, lost, rxKBitRate)
}

fun dispatchRequestToken(it: RtcEventHandler2) {
    it.onRequestToken()
}

fun dispatchRhythmPlayerState(state: Int, errorCode: Int, it: RtcEventHandler2) {
    it.onRhythmPlayerStateChanged(state, errorCode)
}

/**
 * stats is non-null here, so unlike dispatchLeaveChannel there is no null branch.
 */
fun dispatchRtcStats(stats: IRtcEngineEventHandler.RtcStats, handler: RtcEventHandler2) {
    // The list and order match dispatchLeaveChannel's exactly, so a change to either list belongs
    // in both.
    val rtcStats = RtcStats(
        stats.totalDuration,
        stats.txBytes,
        stats.rxBytes,
        stats.txKBitRate,
        stats.txAudioBytes,
        stats.rxAudioBytes,
        stats.txVideoBytes,
        stats.rxVideoBytes,
        stats.rxKBitRate,
        stats.txAudioKBitRate,
        stats.rxAudioKBitRate,
        stats.txVideoKBitRate,
        stats.rxVideoKBitRate,
        stats.lastmileDelay,
        stats.cpuTotalUsage,
        stats.gatewayRtt,
        stats.cpuAppUsage,
        stats.users,
        stats.connectTimeMs,
        stats.txPacketLossRate,
        stats.rxPacketLossRate,
        stats.memoryAppUsageRatio,
        stats.memoryTotalUsageRatio,
        stats.memoryAppUsageInKbytes
    )
    // This function names the listener handler, so it plays no part here.
    handler.onRtcStats(rtcStats)
}

fun dispatchRtmpStreamingEvent(url: String?, eventCode: Int, it: RtcEventHandler2) {
    it.onRtmpStreamingEvent(url, eventCode)
}

fun dispatchRtmpStreamingState(url: String?, state: Int, errCode: Int, it: RtcEventHandler2) {
    it.onRtmpStreamingStateChanged(url, state, errCode)
}

fun dispatchSnapshotTaken(
    uid: Int,
    filePath: String?,
    width: Int,
    height: Int,
    errCode: Int,
    it: RtcEventHandler2
) {
    // Every value passes through unchanged, including a null filePath.
    it.onSnapshotTaken(
        uid,
        filePath,
        width,
        height,
        errCode
    )
}

fun dispatchStreamMessage(uid: Int, streamId: Int, data: ByteArray?, it: RtcEventHandler2) {
    // The data array is forwarded by reference.
    it.onStreamMessage(uid, streamId, data)
}

fun dispatchStreamMessageError(
    uid: Int,
    streamId: Int,
    errCode: Int,
    missed: Int,
    cached: Int,
    it: RtcEventHandler2
) {
    it.onStreamMessageError(uid, streamId, errCode, missed, cached)
}

fun dispatchTokenPrivilegeWillExpire(token: String, it: RtcEventHandler2) {
    // The token keeps its non-null type from the override.
    it.onTokenPrivilegeWillExpire(token)
}

fun dispatchTranscodingUpdated(it: RtcEventHandler2) {
    it.onTranscodingUpdated()
}

fun dispatchUplinkNetworkInfo(info: IRtcEngineEventHandler.UplinkNetworkInfo?, handler: RtcEventHandler2) {
    val newInfo = info?.let {
        // Only the encoder target bitrate is carried over; `it` inside the let is the engine info.
        UplinkNetworkInfo(it.video_encoder_target_bitrate_bps)
    }
    // A null engine info reaches the listener as null.
    handler.onUplinkNetworkInfoUpdated(newInfo)
}

fun dispatchUploadLogResult(requestId: String?, success: Boolean, reason: Int, it: RtcEventHandler2) {
    it.onUploadLogResult(requestId, success, reason)
}

fun dispatchUserEnableVideo(uid: Int, enabled: Boolean, it: RtcEventHandler2) {
    it.onUserEnableVideo(uid, enabled)
}

fun dispatchUserInfoUpdated(uid: Int, userInfo: UserInfo?, it: RtcEventHandler2) {
    // The outer uid and the UserInfo's own uid are both forwarded as given. A null userInfo gives
    // null while the outer uid still goes through.
    val newUserInfo = userInfo?.let {
        AgoraUserInfo(
            it.uid,
            it.userAccount
        )
    }
    it.onUserInfoUpdated(uid, newUserInfo)
}

fun dispatchUserJoined(uid: Int, elapsed: Int, it: RtcEventHandler2) {
    it.onUserJoined(uid, elapsed)
}

fun dispatchUserMuteAudio(uid: Int, muted: Boolean, it: RtcEventHandler2) {
    it.onUserMuteAudio(uid, muted)
}

fun dispatchUserOffline(uid: Int, reason: Int, it: RtcEventHandler2) {
    it.onUserOffline(uid, reason)
}

fun dispatchUserState(uid: Int, state: Int, it: RtcEventHandler2) {
    it.onUserStateChanged(uid, state)
}

fun dispatchVideoPublishState(
    source: Constants.VideoSourceType?,
    channel: String?,
    oldState: Int,
    newState: Int,
    elapseSinceLastState: Int,
    it: RtcEventHandler2
) {
    it.onVideoPublishStateChanged(
        source?.let {
            // Reads source directly instead of it. Inside let both name the same value, and the
            // smart cast on the parameter makes source non-null there.
            VideoSourceType.fromType(source.value)
        },
        channel ?: "",
        oldState,
        newState,
        elapseSinceLastState
    )
}

fun dispatchVideoSizeChanged(
    source: Constants.VideoSourceType?,
    uid: Int,
    width: Int,
    height: Int,
    rotation: Int,
    it: RtcEventHandler2
) {
    // A null source stays null; otherwise it is mapped by numeric value, like the other video
    // dispatchers.
    it.onVideoSizeChanged(source?.let {
        VideoSourceType.fromType(it.value)
    }, uid, width, height, rotation)
}

fun dispatchVideoStopped(it: RtcEventHandler2) {
    it.onVideoStopped()
}

fun dispatchVideoSubscribeState(
    channel: String?,
    uid: Int,
    oldState: Int,
    newState: Int,
    elapseSinceLastState: Int,
    it: RtcEventHandler2
) {
    // A null channel becomes an empty string, matching dispatchAudioSubscribeState.
    it.onVideoSubscribeStateChanged(
        channel ?: "",
        uid,
        oldState,
        newState,
        elapseSinceLastState
    )
}

fun dispatchWlAccMessage(reason: Int, action: Int, wlAccMsg: String?, it: RtcEventHandler2) {
    // Reason, action and the nullable message pass through unchanged.
    it.onWlAccMessage(reason, action, wlAccMsg)
}
