// Stand-in for io.agora.rtc2.IRtcEngineEventHandler (Agora RTC SDK, an AAR with native code that
// cannot load here): the engine's callback base class with the callbacks and result types the
// app's forwarder reads. As in the SDK, every callback is a no-op until a subclass overrides it.
package io.agora.rtc2;

/**
 * This class has fewer callbacks than the SDK's class, which also has onUserMuteVideo among
 * others, so an override of one of those compiles against the SDK but not here.
 */
public abstract class IRtcEngineEventHandler {
    public static class RtcStats {
        public int totalDuration, txBytes, rxBytes, txKBitRate, txAudioBytes, rxAudioBytes, txVideoBytes,
                rxVideoBytes, rxKBitRate, txAudioKBitRate, rxAudioKBitRate, txVideoKBitRate, rxVideoKBitRate,
                lastmileDelay, gatewayRtt, users, connectTimeMs, txPacketLossRate, rxPacketLossRate,
                memoryAppUsageInKbytes;
        public double cpuTotalUsage, cpuAppUsage, memoryAppUsageRatio, memoryTotalUsageRatio;
    }

    public static class LocalAudioStats {
        public int numChannels, sentSampleRate, sentBitrate, internalCodec, txPacketLossRate, audioDeviceDelay;
    }

    public static class LocalVideoStats {
        public int uid, sentBitrate, captureFrameRate, captureFrameWidth, captureFrameHeight,
                regulatedCaptureFrameRate, regulatedCaptureFrameWidth, regulatedCaptureFrameHeight,
                encoderOutputFrameRate, rendererOutputFrameRate, targetBitrate, targetFrameRate,
                qualityAdaptIndication, encodedBitrate, encodedFrameWidth, encodedFrameHeight, encodedFrameCount,
                codecType;
    }

    public static class RemoteAudioStats {
        public int uid, quality, networkTransportDelay, jitterBufferDelay, audioLossRate, numChannels,
                receivedSampleRate, receivedBitrate, totalFrozenTime, frozenRate, mosValue, qoeQuality,
                qualityChangedReason;
        public long totalActiveTime, publishDuration;
    }

    public static class RemoteVideoStats {
        public int uid, delay, e2eDelay, width, height, receivedBitrate, decoderOutputFrameRate,
                rendererOutputFrameRate, frameLossRate, packetLossRate, rxStreamType, totalFrozenTime, frozenRate,
                avSyncTimeMs;
        public long totalActiveTime, publishDuration;
    }

    public static class LastmileProbeResult {
        public static class LastmileProbeOneWayResult {
            public int packetLossRate, jitter, availableBandwidth;
        }

        public short state;
        public int rtt;
        public LastmileProbeOneWayResult uplinkReport = new LastmileProbeOneWayResult();
        public LastmileProbeOneWayResult downlinkReport = new LastmileProbeOneWayResult();
    }

    public static class AudioVolumeInfo {
        public int uid, volume, vad;
        public double voicePitch;
    }

    public static class AgoraFacePositionInfo {
        public int x, y, width, height, distance;
    }

    public static class DownlinkNetworkInfo {
        public int lastmile_buffer_delay_time_ms, bandwidth_estimation_bps;
    }

    public static class UplinkNetworkInfo {
        public int video_encoder_target_bitrate_bps;
    }

    public void onAudioMixingPositionChanged(long position) {}
    public void onActiveSpeaker(int uid) {}
    public void onAudioEffectFinished(int soundId) {}
    public void onAudioMixingFinished() {}
    public void onAudioMixingStateChanged(int state, int reasonCode) {}
    public void onAudioPublishStateChanged(String channel, int oldState, int newState, int elapseSinceLastState) {}
    public void onAudioQuality(int uid, int quality, short delay, short lost) {}
    public void onAudioRouteChanged(int routing) {}
    public void onAudioSubscribeStateChanged(String channel, int uid, int oldState, int newState, int elapseSinceLastState) {}
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}
    public void onCameraExposureAreaChanged(android.graphics.Rect rect) {}
    public void onCameraFocusAreaChanged(android.graphics.Rect rect) {}
    public void onCameraReady() {}
    public void onChannelMediaRelayStateChanged(int state, int code) {}
    public void onClientRoleChangeFailed(int reason, int currentRole) {}
    public void onClientRoleChanged(int oldRole, int newRole, ClientRoleOptions newRoleOptions) {}
    public void onConnectionBanned() {}
    public void onConnectionInterrupted() {}
    public void onConnectionLost() {}
    public void onConnectionStateChanged(int state, int reason) {}
    public void onContentInspectResult(int result) {}
    public void onDownlinkNetworkInfoUpdated(DownlinkNetworkInfo info) {}
    public void onEncryptionError(int errorType) {}
    public void onError(int err) {}
    public void onFacePositionChanged(int imageWidth, int imageHeight, AgoraFacePositionInfo[] vecRectangle) {}
    public void onFirstLocalAudioFramePublished(int elapsed) {}
    public void onFirstLocalVideoFrame(Constants.VideoSourceType source, int width, int height, int elapsed) {}
    public void onFirstLocalVideoFramePublished(Constants.VideoSourceType source, int elapsed) {}
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {}
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {}
    public void onIntraRequestReceived() {}
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onLastmileProbeResult(LastmileProbeResult result) {}
    public void onLastmileQuality(int quality) {}
    public void onLeaveChannel(RtcStats stats) {}
    public void onLicenseValidationFailure(int reason) {}
    public void onLocalAudioStateChanged(int state, int error) {}
    public void onLocalAudioStats(LocalAudioStats stats) {}
    public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {}
    public void onLocalUserRegistered(int uid, String userAccount) {}
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {}
    public void onLocalVideoStats(Constants.VideoSourceType source, LocalVideoStats stats) {}
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {}
    public void onNetworkTypeChanged(int type) {}
    public void onPermissionError(int permission) {}
    public void onProxyConnected(String channel, int uid, int proxyType, String localProxyIp, int elapsed_ms) {}
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {}
    public void onRemoteAudioStats(RemoteAudioStats stats) {}
    public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {}
    public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {}
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}
    public void onRemoteVideoStats(RemoteVideoStats stats) {}
    public void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {}
    public void onRequestToken() {}
    public void onRhythmPlayerStateChanged(int state, int errorCode) {}
    public void onRtcStats(RtcStats stats) {}
    public void onRtmpStreamingEvent(String url, int eventCode) {}
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {}
    public void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {}
    public void onStreamMessage(int uid, int streamId, byte[] data) {}
    public void onStreamMessageError(int uid, int streamId, int errCode, int missed, int cached) {}
    public void onTokenPrivilegeWillExpire(String token) {}
    public void onTranscodingUpdated() {}
    public void onUplinkNetworkInfoUpdated(UplinkNetworkInfo info) {}
    public void onUploadLogResult(String requestId, boolean success, int reason) {}
    public void onUserEnableVideo(int uid, boolean enabled) {}
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserMuteAudio(int uid, boolean muted) {}
    public void onUserOffline(int uid, int reason) {}
    public void onUserStateChanged(int uid, int state) {}
    public void onVideoPublishStateChanged(Constants.VideoSourceType source, String channel, int oldState, int newState, int elapseSinceLastState) {}
    public void onVideoSizeChanged(Constants.VideoSourceType source, int uid, int width, int height, int rotation) {}
    public void onVideoStopped() {}
    public void onVideoSubscribeStateChanged(String channel, int uid, int oldState, int newState, int elapseSinceLastState) {}
    public void onWlAccMessage(int reason, int action, String wlAccMsg) {}
}
