/*
 * Receives engine callbacks by subclassing RtcEventHandler2, logs them, and passes the relevant
 * ones on to the owning RtcChannel and to an optional ChannelEventHandler. Every override calls
 * super. Most then hand their work to runSafely, which launches a coroutine on
 * AgoraRtcChMgr.dispatcher, so the callback thread returns at once and any exception from the
 * channel or the listener is logged rather than thrown back. The order in which those launched
 * blocks run is set by that dispatcher. The channel's connection state, its device list and token
 * renewal are changed from here. Token refresh also reads the manager's shared engine and channel
 * map under AgoraRtcChMgr.mutex.
 */
package agora.rtc

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import logging.Logger

/**
 * A null channel makes this an engine-level handler: the log prefix is empty, the tag is the
 * engine tag, and every channel update below becomes a no-op through the safe calls.
 */
open class RtcEventHandler constructor(
    private val channel: RtcChannel?,
    private val eventHandler: ChannelEventHandler? = null
) : RtcEventHandler2() {

    /**
     * Computed once, on first use, as "[baseName] " with a trailing space, or as an empty string
     * when there is no channel. A later change to the channel's baseName does not show up in the
     * logs.
     */
    private val logPrefix by lazy {
        channel?.let { "[${it.info.baseName}] " } ?: ""
    }

    /**
     * Picks the log tag from whether a channel is present, so channel and engine logs can be
     * filtered apart.
     */
    private val logTag by lazy {
        channel?.let { "AgoraRtcChEH" } ?: "AgoraRtcEngineEH"
    }

    /**
     * Runs [block] on the manager's coroutine context. When [channelName] is given, the block
     * only runs if it matches this handler's channel. Failures are logged, not rethrown.
     */
    private fun <T> runSafely(
        channelName: String? = null,
        block: suspend () -> T
    ) = GlobalScope.launch(AgoraRtcChMgr.dispatcher) {
        try {
            // A given channelName that does not match skips the block without logging anything.
            // With no channel at all, any non-null channelName fails this test.
            if (channelName != null && channel?.info?.name != channelName) return@launch
            block()
        } catch (e: Throwable) {
            // Catching Throwable means the coroutine always completes normally. The full stack
            // trace is written under this handler's tag instead.
            Logger.error("$logPrefix error: ${e.stackTraceToString()}", tag = logTag)
        }
    }

    override fun onFirstLocalVideoFramePublished(src: VideoSourceType?, elapsed: Int) {
        super.onFirstLocalVideoFramePublished(src, elapsed)
        runSafely {
            Logger.debug(
                "$logPrefix first local video frame published, " +
                        "src:${src?.name}, elapsed: $elapsed.",
                tag = logTag
            )
        }
    }

    override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
        super.onFirstRemoteAudioFrame(uid, elapsed)
        runSafely {
            Logger.debug("$logPrefix first remote audio frame published, uid:$uid, elapsed: $elapsed.", tag = logTag)
            // The listener gets no arguments here, so the uid and elapsed time appear only in the
            // log.
            eventHandler?.onFirstRemoteAudioFrame()
        }
    }

    override fun onFirstRemoteVideoFrame(
        uid: Int,
        width: Int,
        height: Int,
        elapsed: Int
    ) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
        runSafely {
            Logger.debug(
                "$logPrefix first remote video frame, uid:$uid, " +
                        "size:${width}x$height, elapsed: $elapsed.",
                tag = logTag
            )
            // As with audio, the frame size and uid are logged but not passed to the listener.
            eventHandler?.onFirstRemoteVideoFrame()
        }
    }

    /**
     * Logged before super, on the callback thread, so this line appears even if the launched block
     * never runs.
     */
    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        Logger.debug("$logPrefix uid: $uid, channel: $channel, elapsed:$elapsed", tag = logTag)
        super.onJoinChannelSuccess(channel, uid, elapsed)
        runSafely {
            // onRejoinChannelSuccess makes the same call but passes true as the last argument.
            this.channel?.onConnected(uid, elapsed, false)
        }
    }

    /**
     * Leaving updates the channel with the final stats. The listener is then sent the same
     * connectionLost reason that onConnectionLost uses, so the reason alone does not tell a leave
     * from a lost link.
     */
    override fun onLeaveChannel(stats: RtcStats?) {
        Logger.debug("$logPrefix users: ${stats?.users}, totalDuration: ${stats?.totalDuration}", tag = logTag)
        super.onLeaveChannel(stats)
        runSafely {
            channel?.onDisconnected(stats)
            eventHandler?.onConnectionStateChanged(ConnectionLostReason.connectionLost)
        }
    }

    override fun onLocalAudioStats(stats: AgoraLocalAudioStats?) {
        super.onLocalAudioStats(stats)
        runSafely {
            Logger.debug("$logPrefix local audio stats:$stats.", tag = logTag)
        }
    }

    /**
     * Callbacks like this one only log and call super. They log directly on the callback thread
     * rather than through runSafely.
     */
    override fun onLocalUserRegistered(uid: Int, account: String?) {
        Logger.debug("$logPrefix myAccountInfo: uid: $uid, register.account:$account", tag = logTag)
        super.onLocalUserRegistered(uid, account)
    }

    override fun onLocalVideoStats(src: VideoSourceType?, stats: AgoraLocalVideoStats?) {
        super.onLocalVideoStats(src, stats)
        runSafely {
            Logger.debug("$logPrefix local video stats:$stats.", tag = logTag)
        }
    }

    override fun onPermissionError(permission: Int) {
        super.onPermissionError(permission)
        runSafely {
            // fromType can return null for an unknown number, so the log shows the name when known
            // and always the raw value.
            val code = CaptureType.fromType(permission)
            Logger.error("$logPrefix Invalid Agora RTC permission type: ${code?.name}($permission).", tag = logTag)
        }
    }

    override fun onProxyConnected(
        channel: String?,
        uid: Int,
        proxyType: Int,
        ip: String?,
        elapsedTime: Int
    ) {
        super.onProxyConnected(channel, uid, proxyType, ip, elapsedTime)
        runSafely {
            Logger.debug(
                "$logPrefix Proxy connected: channel=$channel, uid=$uid, " +
                        "type:$proxyType, ip:$ip, elapsed:$elapsedTime",
                tag = logTag
            )
        }
    }

    override fun onRejoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        super.onRejoinChannelSuccess(channel, uid, elapsed)
        Logger.debug("$logPrefix uid: $uid, channel: $channel, elapsed:$elapsed", tag = logTag)
        runSafely {
            this.channel?.onConnected(uid, elapsed, true)
        }
    }

    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
        runSafely {
            // Both lookups can return null. The decoded values go to the listener as they are, and
            // the raw ints stay in the log for the cases that decode to nothing.
            val st = VideoDecoderState.findByType(state)
            val r = VideoStateReason.findByReason(reason)
            Logger.debug(
                "$logPrefix audio state change to $st($state), uid:$uid, " +
                        "reason:${r?.name}($reason), elapsed: $elapsed.",
                tag = logTag
            )
            eventHandler?.onAudioStateChanged(uid, st, r, elapsed)
        }
    }

    override fun onRemoteAudioStats(stats: AgoraRemoteAudioStats?) {
        super.onRemoteAudioStats(stats)
        runSafely {
            Logger.debug("$logPrefix remote audio stats:$stats.", tag = logTag)
            eventHandler?.onRemoteAudioStats(stats)
        }
    }

    override fun onRemoteAudioTransportStats(
        uid: Int,
        delay: Int,
        lost: Int,
        rxKbr: Int
    ) {
        super.onRemoteAudioTransportStats(uid, delay, lost, rxKbr)
        runSafely {
            Logger.debug("$logPrefix remote audio transport stats: uid:$uid, " +
                    "delay:$delay, lost:$lost, rxKbr:$rxKbr.", tag = logTag)
        }
    }

    override fun onRemoteVideoStateChanged(
        uid: Int,
        state: Int,
        reason: Int,
        elapsed: Int
    ) {
        super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
        runSafely {
            // The same pattern as the audio case: nullable decoded state and reason are forwarded,
            // with the raw codes logged next to them.
            val st = PlayerState.findByState(state)
            val r = AudioStateReason.findByReason(reason)
            Logger.debug(
                "$logPrefix video state change to $st($state), " +
                        "uid:$uid, reason:${r?.name}($reason), elapsed: $elapsed.",
                tag = logTag
            )
            eventHandler?.onVideoStateChanged(uid, st, r, elapsed)
        }
    }

    override fun onActiveSpeaker(uid: Int) {
        Logger.debug("$logPrefix uid: $uid, onActiveSpeaker", tag = logTag)
        super.onActiveSpeaker(uid)
    }

    override fun onRemoteVideoStats(stats: AgoraRemoteVideoStats?) {
        super.onRemoteVideoStats(stats)
        runSafely {
            // Remote video stats are not logged. The listener receives them through its
            // onNetworkQuality method.
            eventHandler?.onNetworkQuality(stats)
        }
    }

    override fun onRemoteVideoTransportStats(
        uid: Int,
        delay: Int,
        lost: Int,
        rxKbr: Int
    ) {
        super.onRemoteVideoTransportStats(uid, delay, lost, rxKbr)
        runSafely {
            Logger.debug("$logPrefix remote video transport stats: uid:$uid, " +
                    "delay:$delay, lost:$lost, rxKbr:$rxKbr.", tag = logTag)
        }
    }

    override fun onAudioMixingFinished() {
        Logger.debug("$logPrefix onAudioMixingFinished", tag = logTag)
        super.onAudioMixingFinished()
    }

    override fun onRtcStats(stats: RtcStats) {
        super.onRtcStats(stats)
        runSafely {
            // Each periodic RtcStats report is passed to the listener's onFinalRtcStats without
            // logging.
            eventHandler?.onFinalRtcStats(stats)
        }
    }

    override fun onSnapshotTaken(
        uid: Int,
        filePath: String?,
        width: Int,
        height: Int,
        errCode: Int
    ) {
        super.onSnapshotTaken(uid, filePath, width, height, errCode)
        runSafely {
            Logger.debug(
                "$logPrefix uid:$uid, filePath:$filePath, " +
                        "size:${width}x$height, err:$errCode, eventHandler:$eventHandler"
            )
            // A null filePath sends no snapshot event. The result counts as a success only when
            // errCode is 0.
            filePath?.let {
                // For example, errCode 0 with a path gives isDone = true. Any other code with the
                // same path still sends the event, with isDone = false.
                eventHandler?.onSnapshotTaken(
                    SnapshotInfo(
                        filePath = it,
                        width = width,
                        height = height,
                        isDone = errCode == 0
                    )
                )
            }
        }
    }

    override fun onStreamMessageError(
        uid: Int,
        streamId: Int,
        error: Int,
        missed: Int,
        cached: Int
    ) {
        super.onStreamMessageError(uid, streamId, error, missed, cached)
        runSafely {
            Logger.error(
                "$logPrefix Stream message error: uid=$uid, " +
                        "stream:$streamId, error:$error, missed:$missed, cached:$cached.",
                tag = logTag
            )
            eventHandler?.onStreamMessageError(uid, streamId, error, missed, cached)
        }
    }

    override fun onCameraExposureAreaChanged(rect: AgoraRect?) {
        Logger.debug("$logPrefix camera exposure area changed, rect:$rect", tag = logTag)
        super.onCameraExposureAreaChanged(rect)
    }

    override fun onTokenPrivilegeWillExpire(token: String) {
        super.onTokenPrivilegeWillExpire(token)
        runSafely {
            // Prefer the channel that owns the expired token, else this handler's channel.
            val (engine, channel) = AgoraRtcChMgr.mutex.withLock {
                val channel = AgoraRtcChMgr.channels.values.firstOrNull {
                    it.info.token == token
                } ?: this@RtcEventHandler.channel
                AgoraRtcChMgr.engine to channel
            }
            // A missing engine or a missing channel ends the refresh with only a warning. The
            // listener's onTokenRenewFailed is not called in either case.
            if (engine == null) {
                Logger.warning(
                    "$logPrefix Refresh token failed, engine is null(expired $token)!", tag = logTag)
                return@runSafely
            }
            if (channel == null) {
                Logger.warning(
                    "$logPrefix Refresh token failed, channel is null(expired $token)!",
                    tag = logTag
                )
                return@runSafely
            }
            Logger.debug("$logPrefix Refreshing token...", tag = logTag)
            // A null or empty token counts as a failure. The engine is then left alone and the
            // listener is told through onTokenRenewFailed.
            val newToken = channel.renewToken()
            if (!newToken.isNullOrEmpty()) {
                engine.renewToken(newToken)
            } else {
                Logger.warning("$logPrefix Failed to generate new agora rtc token!", tag = logTag)
                eventHandler?.onTokenRenewFailed()
            }
        }
    }

    override fun onCameraFocusAreaChanged(rect: AgoraRect?) {
        Logger.debug("$logPrefix camera focus area changed, rect:$rect", tag = logTag)
        super.onCameraFocusAreaChanged(rect)
    }

    override fun onCameraReady() {
        Logger.debug("$logPrefix camera is ready", tag = logTag)
        super.onCameraReady()
    }

    override fun onUplinkNetworkInfoUpdated(info: UplinkNetworkInfo?) {
        super.onUplinkNetworkInfoUpdated(info)
    }

    override fun onChannelMediaRelayStateChanged(state: Int, code: Int) {
        Logger.debug("$logPrefix state: $state, channel: $code", tag = logTag)
        super.onChannelMediaRelayStateChanged(state, code)
    }

    override fun onClientRoleChangeFailed(
        reason: Int,
        currentRole: Int
    ) {
        // The current role code is decoded for the log only. An unknown code logs a null name next
        // to the raw number.
        val prevRole = ClientRole.fromCode(currentRole)
        Logger.debug(
            "$logPrefix change cli role failed: uid:$reason, " +
                    "currentRole:${prevRole?.name}($currentRole)",
            tag = logTag
        )
        super.onClientRoleChangeFailed(reason, currentRole)
    }

    override fun onUserEnableVideo(uid: Int, enabled: Boolean) {
        Logger.debug("$logPrefix uid: $uid, video.enable:$enabled", tag = logTag)
        super.onUserEnableVideo(uid, enabled)
    }

    override fun onClientRoleChanged(
        oldRoleCode: Int,
        newRoleCode: Int,
        options: AudienceLatencyOptions?
    ) {
        // Both role codes are decoded only for the log. super still receives the raw ints and the
        // options.
        val prevRole = ClientRole.fromCode(oldRoleCode)
        val newRole = ClientRole.fromCode(newRoleCode)
        Logger.debug(
            "$logPrefix client role changed: ${prevRole?.name}($oldRoleCode) -> ${newRole?.name}($newRoleCode)" +
                    ", newRoleOpts:$options",
            tag = logTag
        )
        super.onClientRoleChanged(oldRoleCode, newRoleCode, options)
    }

    override fun onUserInfoUpdated(uid: Int, userInfo: AgoraUserInfo?) {
        Logger.debug("$logPrefix uid: $uid, user.info:(uid:${userInfo?.uid}, account:${userInfo?.userAccount})", tag = logTag)
        super.onUserInfoUpdated(uid, userInfo)
        runSafely {
            // When the callback carries no user info, the engine is asked for it by uid. Either
            // way the result is only logged, and a missing engine gives the same warning as a
            // failed lookup.
            val info = userInfo ?: AgoraRtcChMgr.engine?.getUserInfoByUid(uid)
            if (info == null) {
                Logger.warning("$logPrefix getUserInfoByUid failed for uid: $uid", tag = logTag)
            } else {
                Logger.debug("$logPrefix getUserInfoByUid done, uid: $uid, " +
                        "user.info:(uid:${info.uid}, account:${info.userAccount})", tag = logTag)
            }
        }
    }

    override fun onConnectionBanned() {
        super.onConnectionBanned()
        runSafely {
            Logger.warning("$logPrefix Connection banned.", tag = logTag)
            // Banned, interrupted and lost connections each send the listener their own
            // ConnectionLostReason, after a warning is logged.
            eventHandler?.onConnectionStateChanged(ConnectionLostReason.banned)
        }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        Logger.debug("$logPrefix uid: $uid, join.elapsed:$elapsed", tag = logTag)
        super.onUserJoined(uid, elapsed)
        runSafely {
            // The channel records the device as online before the listener is told of the join.
            channel?.onDeviceOnline(uid, elapsed)
            eventHandler?.onUserJoined(uid, elapsed)
        }
    }

    override fun onConnectionInterrupted() {
        super.onConnectionInterrupted()
        runSafely {
            Logger.warning("$logPrefix Connection interrupted.", tag = logTag)
            eventHandler?.onConnectionStateChanged(ConnectionLostReason.interrupted)
        }
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        Logger.debug("$logPrefix uid: $uid, audio.muted:$muted", tag = logTag)
        super.onUserMuteAudio(uid, muted)
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        runSafely {
            Logger.warning("$logPrefix Connection lost.", tag = logTag)
            eventHandler?.onConnectionStateChanged(ConnectionLostReason.connectionLost)
        }
    }

    override fun onUserOffline(uid: Int, reasonCode: Int) {
        super.onUserOffline(uid, reasonCode)
        runSafely {
            // The offline reason is decoded with ClientRoleChangeReason.fromCode and may be null.
            // The same nullable value goes to both the channel and the listener.
            val reason = ClientRoleChangeReason.fromCode(reasonCode)
            Logger.debug("$logPrefix uid: $uid, offline.reason:${reason?.name}($reasonCode)", tag = logTag)
            channel?.onDeviceOffline(uid, reason)
            eventHandler?.onUserOffline(uid, reason)
        }
    }

    /**
     * The local `channel` copy shadows the property. This lets the null check below smart-cast it
     * to non-null inside the launched lambda.
     */
    @Suppress("NAME_SHADOWING")
    override fun onConnectionStateChanged(newState: Int, reason: Int) {
        super.onConnectionStateChanged(newState, reason)
        // Both codes are decoded on the callback thread, so the warning below can name them even
        // when no coroutine is launched.
        val tp = ConnectionState.fromState(newState)
        val r = ConnectionChangedReason.fromCode(reason)
        val channel = channel
        if (channel == null) {
            Logger.warning("$logPrefix Connection state changed: ${tp?.name}, " +
                    "reason:${r?.name}, but channel is null!", tag = logTag)
            // Without a channel there is no connection state to update, so nothing is launched.
            return
        }
        runSafely {
            // The previous state must be read before createStream, which produces the new state
            // from the decoded values.
            val prevType = channel.connection.stateInfo
            val newType = channel.createStream(state = tp, reason = r)
            // The listener is notified only on a real change. If createStream returns a value
            // equal to the previous stateInfo, for example when the same state is reported twice,
            // no event is sent.
            if (prevType != newType) {
                Logger.debug("$logPrefix Connection state changed: $prevType -> $newType")
                eventHandler?.onConnectionStateUpdated(newType, prevType)
            }
        }
    }

    override fun onUserStateChanged(uid: Int, state: Int) {
        Logger.debug("$logPrefix User state changed: uid: $uid, state:$state", tag = logTag)
        super.onUserStateChanged(uid, state)
    }

    override fun onDownlinkNetworkInfoUpdated(downLink: AgoraDownlinkNetworkInfo?) {
        super.onDownlinkNetworkInfoUpdated(downLink)
    }

    override fun onVideoSizeChanged(
        src: VideoSourceType?,
        uid: Int,
        width: Int,
        height: Int,
        rotation: Int
    ) {
        super.onVideoSizeChanged(src, uid, width, height, rotation)
        runSafely {
            Logger.debug(
                "$logPrefix video size changed: src=$src, uid:$uid, " +
                        "size:${width}x$height, rotation:$rotation.",
                tag = logTag
            )
            // All five values, including the source and the rotation, are forwarded to the
            // listener unchanged.
            eventHandler?.onVideoSizeChanged(src, uid, width, height, rotation)
        }
    }

    override fun onEncryptionError(errorType: Int) {
        super.onEncryptionError(errorType)
        runSafely {
            // ErrorCode.fromCode may not know the value. The log then shows a null name followed
            // by the raw error type.
            val code = ErrorCode.fromCode(errorType)
            Logger.error("$logPrefix encryption error: ${code?.name}($errorType).", tag = logTag)
        }
    }

    override fun onVideoStopped() {
        super.onVideoStopped()
        runSafely {
            Logger.debug("$logPrefix video stopped.", tag = logTag)
            // The stop is logged and then passed on to the listener.
            eventHandler?.onVideoStopped()
        }
    }

    override fun onError(code: Int) {
        super.onError(code)
        runSafely {
            // Engine error codes are only logged here and are not forwarded to the listener.
            Logger.error("$logPrefix Received error code $code from Agora RTC.", tag = logTag)
        }
    }

    override fun onFirstLocalAudioFramePublished(elapsed: Int) {
        super.onFirstLocalAudioFramePublished(elapsed)
        runSafely {
            // Logged through runSafely like the other first-frame events, with nothing forwarded.
            Logger.debug("$logPrefix first local audio frame published, elapsed: $elapsed.", tag = logTag)
        }
    }
}
