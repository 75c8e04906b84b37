/*
 * Provides an abstract base for RTC event callbacks in which every method is open and has an empty
 * body, so a subclass overrides only the events it handles and inherits silent no-ops for the
 * rest. The class holds no state and imposes no call order itself. Several event names are
 * overloaded with different parameter lists; each overload is a separate method and must be
 * overridden on its own.
 */
package agora.rtc

/**
 * Unused-parameter warnings are suppressed because every default body ignores its arguments.
 */
@Suppress("unused", "UNUSED_PARAMETER")
abstract class RtcEventHandler2 {

    /**
     * Leaving this unoverridden drops error codes without any trace, as with every other callback
     * here.
     */
    open fun onError(code: Int) {}

    /**
     * source is nullable, so an override must cope with a missing video source type; the same
     * holds wherever VideoSourceType? appears.
     */
    open fun onFirstLocalVideoFrame(
        source: VideoSourceType?,
        width: Int,
        height: Int,
        elapsed: Int
    ) {}

    open fun onVideoStateChanged(source: VideoSourceType?, state: Int, reason: Int) {}

    open fun onVideoDeviceStateChanged(type: Int) {}

    open fun onErrorMessage(code: Int, type: Int, message: String?) {}

    open fun onLastmileProbeResult(probeResult: AgoraLastMileProbeResult?) {}

    open fun onRequestToken() {}

    open fun onConnectionLost() {}

    open fun onConnectionRecovered() {}

    /**
     * Unlike most string parameters here, token is declared non-null.
     */
    open fun onTokenPrivilegeWillExpire(token: String) {}

    open fun onConnectionInterrupted() {}

    open fun onConnectionStateChanged(state: Int, code: Int) {}

    open fun onNetworkQuality(
        uid: Int,
        txQuality: Int,
        rxQuality: Int
    ) {
    }

    /**
     * delay and lost are Short here, whereas the transport-stats callbacks further down take Int
     * for the same kinds of figures.
     */
    open fun onAudioQuality(
        uid: Int,
        quality: Int,
        delay: Short,
        lost: Short
    ) {
    }

    /**
     * Overloaded by a five-argument version taking a VideoSourceType; override both to receive
     * either form.
     */
    open fun onVideoSizeChanged(uid: Int, width: Int, height: Int, rotation: Int) {}

    open fun onLocalAudioStateChanged(state: Int, code: Int) {}

    open fun onLocalAudioFrameRate(frameRate: Int) {}

    open fun onLocalNetworkQuality(
        channel: String,
        uid: Int,
        txQuality: Int,
        rxQuality: Int
    ) {
    }

    open fun onLocalUserRegistered(mUid: Int, mAccount: String?) {}

    /**
     * Overloaded by the channel-and-uid form below; overriding one leaves the other as a no-op.
     */
    open fun onLocalUserJoined(source: VideoSourceType?, elapsed: Int) {}

    open fun onLocalUserJoined(channel: String, uid: Int, elapsed: Int) {}

    open fun onLocalUserRejoined(channel: String, uid: Int, elapsed: Int) {}

    open fun onLocalUserLeft(reasonCode: Int) {}

    open fun onUserJoined(uid: Int, elapsed: Int) {}

    open fun onProxyConnected(
        channelId: String?,
        uid: Int,
        proxyType: Int,
        localProxyIp: String?,
        elapsed: Int
    ) {
    }

    /**
     * stats may be null here, while onRtcStats below declares a non-null RtcStats.
     */
    open fun onLeaveChannel(stats: RtcStats?) {}

    open fun onRtcStats(stats: RtcStats) {}

    open fun onUserInfoUpdated(
        uid: Int,
        userInfo: AgoraUserInfo?
    ) {
    }

    open fun onUserOffline(uid: Int, reason: Int) {}

    open fun onUserMuteAudio(uid: Int, muted: Boolean) {}

    /**
     * Two onRemoteAudioStateChanged overloads exist, one with a channel name; each must be
     * overridden separately.
     */
    open fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
    }

    open fun onRemoteAudioStateChanged(
        channel: String,
        uid: Int,
        state: Int,
        reason: Int,
        elapsed: Int
    ) {
    }

    open fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {}

    /**
     * The two-argument and four-argument onFirstRemoteVideoFrame are independent overloads.
     */
    open fun onFirstRemoteVideoFrame(uid: Int, elapsed: Int) {}

    open fun onFirstRemoteVideoFrame(
        uid: Int,
        width: Int,
        height: Int,
        elapsed: Int
    ) {
    }

    open fun onFirstRemoteAudioDecoded(uid: Int, elapsed: Int) {}

    open fun onUserMuteVideo(uid: Int, muted: Boolean) {}

    /**
     * This two-argument onVideoStopped and the parameterless one below are separate; override both
     * to catch either.
     */
    open fun onVideoStopped(reason: Int, elapsed: Int) {}

    open fun onVideoStopping() {}

    open fun onVideoStopped() {}

    open fun onCameraReady() {}

    /**
     * speakers is a star-projected nullable list, so an override must null-check it and cast each
     * element before use.
     */
    open fun onAudioVolumeIndication(
        speakers: List<*>?,
        totalVolume: Int
    ) {
    }

    open fun onActiveSpeaker(uid: Int) {}

    open fun onConnectionBanned() {}

    open fun onStreamMessageError(
        uid: Int,
        streamId: Int,
        error: Int,
        missed: Int,
        cached: Int
    ) {
    }

    open fun onRtmpStreamingEvent(rtmpUrl: String?, errorCode: Int) {}

    /**
     * This channel-based onRtmpStreamingStateChanged and the url-based one further down are
     * separate overloads.
     */
    open fun onRtmpStreamingStateChanged(
        source: VideoSourceType?,
        channel: String,
        state: Int,
        reason: Int,
        errCode: Int
    ) {
    }

    /**
     * data is nullable, so an override must check it before reading the bytes.
     */
    open fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {}

    open fun onUplinkNetworkInfoUpdated(info: UplinkNetworkInfo?) {}

    open fun onDownlinkNetworkInfoUpdated(info: AgoraDownlinkNetworkInfo?) {}

    open fun onTranscodingUpdated() {}

    open fun onAudioMixingFinished() {}

    open fun onAudioMixingPositionChanged(position: Long) {}

    open fun onAudioFocusChanged(focusState: Int) {}

    open fun onAudioEffectFinished(soundId: Int) {}

    open fun onRemoteAudioStats(stats: AgoraRemoteAudioStats?) {}

    open fun onLocalAudioStats(stats: AgoraLocalAudioStats?) {}

    /**
     * Two onRemoteVideoStateChanged overloads exist; the channel variant below does not forward to
     * this one.
     */
    open fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
    }

    open fun onRemoteVideoStateChanged(
        channel: String,
        uid: Int,
        state: Int,
        reason: Int,
        elapsed: Int
    ) {
    }

    open fun onRemoteVideoStats(stats: AgoraRemoteVideoStats?) {}

    /**
     * faces may be null; each entry carries x, y, width, height and distance as FacePositionInfo
     * defines them.
     */
    open fun onFacePositionChanged(
        imageWidth: Int,
        imageHeight: Int,
        faces: List<FacePositionInfo>?
    ) {
    }

    open fun onLocalVideoStats(source: VideoSourceType?, stats: AgoraLocalVideoStats?) {}

    open fun onSnapshotTaken(
        uid: Int,
        filePath: String?,
        width: Int,
        height: Int,
        errCode: Int
    ) {
    }

    open fun onMediaDeviceChanged(id: Int) {}

    /**
     * Unlike the four-argument onVideoSizeChanged above, this one also receives a nullable source
     * type.
     */
    open fun onVideoSizeChanged(
        sourceType: VideoSourceType?,
        uid: Int,
        width: Int,
        height: Int,
        rotation: Int
    ) {
    }

    open fun onMicrophoneEnabled(enabled: Boolean) {}

    open fun onRecordingDeviceTestFrequencyBandIndication(hz: Int, type: Int) {}

    open fun onPlaybackDeviceTestVolumeIndication(mVolume: Int) {}

    open fun onPlaybackDeviceTestFrequencyBandIndication(
        mHz: Int,
        mType: Int
    ) {
    }

    open fun onRtmpStreamingStateChanged(url: String?, state: Int, errCode: Int) {}

    open fun onUploadLogResult(requestId: String?, success: Boolean, reason: Int) {}

    open fun onRecordingStarted(state: Int) {}

    open fun onRecordingStopped(state: Int) {}

    open fun onNetworkTypeChanged(type: Int) {}

    open fun onRemoteSubscribeFallbackToAudioOnly(uid: Int, isFallbackOrRecover: Boolean) {}

    /**
     * options is nullable, so an override must handle a role change reported without latency
     * options.
     */
    open fun onClientRoleChanged(oldRole: Int, newRole: Int, options: AudienceLatencyOptions?) {}

    open fun onAudioRouteChanged(routing: Int) {}

    open fun onUserStateChanged(uid: Int, state: Int) {}

    open fun onVideoPublishStateChanged(source: VideoSourceType?, channel: String, oldState: Int, newState: Int, elapseSinceLastState: Int) {}

    open fun onVideoSubscribeStateChanged(channel: String, uid: Int, oldState: Int, newState: Int, elapseSinceLastState: Int) {}

    open fun onWlAccMessage(reason: Int, action: Int, wlAccMsg: String?) {}

    open fun onAudioMixingStateChanged(state: Int, reasonCode: Int) {}

    open fun onAudioPublishStateChanged(channel: String, oldState: Int, newState: Int, elapseSinceLastState: Int) {}

    open fun onAudioSubscribeStateChanged(channel: String, uid: Int, oldState: Int, newState: Int, elapseSinceLastState: Int) {}

    open fun onCameraExposureAreaChanged(rect: AgoraRect?) {}

    open fun onCameraFocusAreaChanged(rect: AgoraRect?) {}

    open fun onChannelMediaRelayStateChanged(state: Int, code: Int) {}

    open fun onClientRoleChangeFailed(reason: Int, currentRole: Int) {}

    open fun onContentInspectResult(result: Int) {}

    open fun onEncryptionError(errorType: Int) {}

    open fun onFirstLocalAudioFramePublished(elapsed: Int) {}

    open fun onFirstLocalVideoFramePublished(source: VideoSourceType?, elapsed: Int) {}

    open fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {}

    open fun onIntraRequestReceived() {}

    open fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {}

    open fun onRejoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {}

    open fun onLastmileQuality(quality: Int) {}

    open fun onLicenseValidationFailure(reason: Int) {}

    open fun onLocalPublishFallbackToAudioOnly(isFallbackOrRecover: Boolean) {}

    open fun onLocalVideoStateChanged(source: VideoSourceType?, state: Int, error: Int) {}

    open fun onPermissionError(permission: Int) {}

    open fun onRemoteAudioTransportStats(uid: Int, delay: Int, lost: Int, rxKBitRate: Int) {}

    open fun onRemoteVideoTransportStats(uid: Int, delay: Int, lost: Int, rxKBitRate: Int) {}

    open fun onRhythmPlayerStateChanged(state: Int, errorCode: Int) {}

    /**
     * Adding another open method with an empty body here leaves existing subclasses compiling
     * unchanged, unless one already declares the same signature.
     */
    open fun onUserEnableVideo(uid: Int, enabled: Boolean) {}
}
