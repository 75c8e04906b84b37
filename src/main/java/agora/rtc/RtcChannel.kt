/*
 * Wraps one RTC channel on a shared engine: it derives a connection uid from a timestamp and the
 * sensor id, joins with a fixed set of media options, and records the client and device uids in
 * info as connection and device callbacks arrive. Audio controls act only when sensorId is 0;
 * other channels join muted and ignore mic and speaker calls. Recording needs both uids to be
 * positive, keeps at most one recorder at a time, and the recorder is released by stopRecording or
 * destroy. The expected order is joinChannel, then the callbacks, then startRecording and
 * stopRecording, with destroy last.
 */
package agora.rtc

import logging.Logger
import time.Clock

class RtcChannel(
    private val engine: RtcEngine2,
    val info: RtcChannelInfo,
    val renderer: VideoRenderer,
    private val eventHandler: ChannelEventHandler,
    private val tokenProvider: RtcTokenProvider,
    timestamp: Long = Clock.currentTimeMillis(false)
) {

    // Tag for logging
    val tag by lazy { "[${info.baseName}]" }

    /**
     * The local uid is the timestamp modulo 1,000,000 plus sensorId; for example, timestamp
     * 1_700_000_123_456 with sensorId 2 gives 123456 + 2 = 123458, so the value fits in an Int.
     */
    val connection =
        AgoraRtcConnectionEx(info.name, (timestamp % 1_000_000).toInt() + info.sensorId)
    private val listener = RtcEventHandler(this, eventHandler)
    /**
     * Set only by startRecording and never cleared here, so after stopRecording or destroy it
     * still holds the last config.
     */
    var recorderConfig: RecordingConfig? = null
        private set

    /**
     * Non-null from a successful createMediaRecorder until stopRecording or destroy releases it
     * through the engine.
     */
    private var recorder: MediaRecorder? = null

    /**
     * A value of 0 means not connected: onDisconnected and destroy both reset it to 0, and the uid
     * checks in destroy and startRecording rely on that.
     */
    val clientUid get() = info.primaryIndex
    val deviceUid get() = info.secondaryIndex

    /**
     * Joins a channel with a specified RTC connection.
     *
     * @return true if join channel successfully, false if not.
     */
    fun joinChannel(
        enableLocalAudioStream: () -> Boolean,
        enableRemoteAudioStream: () -> Boolean
    ): Boolean {
        // Stays false for any return code not matched below, positive codes included.
        var result = false
        val sensorIdIsZero = (info.sensorId == 0)
        val clientRole = ClientRole.Broadcaster.code
        val profile = ChannelProfile.LiveBroadcasting.profile

        // Both lambdas are invoked only for sensorId 0, because && short-circuits; other channels
        // never call them.
        val localAudioEnabled = sensorIdIsZero && enableLocalAudioStream.invoke()
        val subAudioTrack = sensorIdIsZero && enableRemoteAudioStream.invoke()

        val options = ChannelMediaOptions(
            false, false, true,
            localAudioEnabled,
            false,
            null, null, null, null, null, null, null, null,
            subAudioTrack, true,
            null, clientRole, 2, null, profile,
            null, null, null, null, null, null, null,
            true, true
        )
        Logger.debug("$tag join channel with connection:$connection, options:$options", tag = "AgoraRtcChannel")
        // Releases the limiter entry for this channel id before every join attempt, the same call
        // destroy makes.
        ChannelLimiterRegistry.instance.release(connection.channelId)
        val ret = engine.joinChannelEx(info.token, connection, options, listener)
        // Muting runs whatever joinChannelEx returned, so a failed join still issues the mute
        // call.
        if (info.sensorId == 0) {
            engine.muteLocalAudioStreamEx(false, connection)
        } else {
            engine.muteLocalAudioStreamEx(true, connection)
        }
        Logger.debug("$tag join channel ret=$ret", tag = "AgoraRtcChannel")
        // -0 is just 0. Code -17 also counts as success, since the client is already in the
        // channel.
        when (ret) {
            -0 -> result = true
            -2 ->  // invalid args
                Logger.warning("$tag RtcEngine invalid args, check token/uid/options!", tag = "AgoraRtcChannel")
            -3 -> Logger.warning("$tag RtcEngine should be reinitialized!", tag = "AgoraRtcChannel")
            -7 -> Logger.warning("$tag RtcEngine not initialized!", tag = "AgoraRtcChannel")
            -8 -> Logger.warning("$tag RtcEngine internal error, stopEchoTest should be called!", tag = "AgoraRtcChannel")
            -102 -> Logger.error("$tag Invalid channel name!", tag = "AgoraRtcChannel")
            -17 -> {
                Logger.error("$tag (Client) Already in the channel!", tag = "AgoraRtcChannel")
                result = true
            }
            -121 -> Logger.error("$tag Client uid is invalid(uid: ${connection.localUid}!", tag = "AgoraRtcChannel")
        }
        return result
    }

    fun destroy() {
        // Both indices are read before leaveChannel and setPrimaryIndex(0) run, so the log shows
        // the values from before the reset.
        val cid = info.primaryIndex
        val sid = info.secondaryIndex
        Logger.debug("$tag Destroy channel, cli: $cid, dev: $sid.", tag = "AgoraRtcChannel")

        ChannelLimiterRegistry.instance.release(connection.channelId)
        recorder?.let {
            engine.destroyMediaRecorder(it)
            recorder = null
        }
        // Leaves only when a client uid was recorded, meaning onConnected ran and no disconnect
        // has reset it to 0.
        if (cid > 0) {
            val returnValue = leaveChannel()
            info.setPrimaryIndex(0, false)
            Logger.debug("$tag Leave channel(cli: $cid, dev: $sid, result:$returnValue", tag = "AgoraRtcChannel")
        }
        renderer.release()
    }

    /**
     * Suspends while the provider fetches the token and stores it in info before returning it;
     * nothing here passes the new token to the engine.
     */
    suspend fun renewToken(): String {
        val token = tokenProvider.fetchToken(info)
        info.updateToken(token)
        return token
    }

    fun leaveChannel(): Int {
        Logger.debug("$tag leave channel", tag = "AgoraRtcChannel")
        return engine.leaveChannelEx(connection, null)
    }

    fun onConnected(uid: Int, elapsed: Int, rejoin: Boolean) {
        Logger.debug(
            "$tag connected to server, clientUid:${info.primaryIndex}/$uid, rejoin:$rejoin, elapsed=$elapsed",
            tag = "AgoraRtcChannel"
        )
        // Stores the uid the server assigned, replacing whatever primaryIndex held; the log above
        // prints the old and new values.
        info.setPrimaryIndex(uid, true)
    }

    fun onDisconnected(stats: RtcStats?) {
        // Resets the client uid to 0 before logging, so clientUid is 0 from here on and
        // startRecording will refuse to run.
        info.setPrimaryIndex(0, false)
        Logger.debug(
            "$tag disconnected, users:${stats?.users}, totalDuration:${stats?.totalDuration}",
            tag = "AgoraRtcChannel"
        )
    }

    fun onDeviceOnline(uid: Int, elapsed: Int) {
        Logger.debug(
            "$tag device online, deviceUid:${info.secondaryIndex}/$uid, elapsed:$elapsed",
            tag = "AgoraRtcChannel"
        )
        info.setSecondaryIndex(uid, true)
    }

    fun onDeviceOffline(uid: Int, reason: ClientRoleChangeReason?) {
        Logger.debug(
            "$tag device offline, deviceUid:${info.secondaryIndex}/$uid, reason:${reason?.name}",
            tag = "AgoraRtcChannel"
        )
        // Unlike onDisconnected, this passes the uid with false instead of writing 0.
        info.setSecondaryIndex(uid, false)
    }

    fun deliverFrame(frameWithInfo: FrameWithInfo?): Boolean {
        // The renderer is called even for a null frame; the handler is notified only when the
        // frame is non-null, and the renderer's result is returned unchanged.
        val ret = renderer.onFrameAvailable(frameWithInfo)
        if (frameWithInfo != null) {
            eventHandler.onFrameDelivered(frameWithInfo.info)
        }
        return ret
    }

    /**
     * Enables/Disables mic.
     */
    fun setMicrophoneEnabled(enabled: Boolean) {
        if (info.sensorId == 0) {
            Logger.debug(
                "$tag ${if (enabled) "enable" else "disable"} microphone, connection:$connection",
                tag = "AgoraRtcChannel"
            )
            // The recording volume and the publish flag change together: 200 with publishing on, 0
            // with publishing off. The "-1" in the log text is a literal.
            if (enabled) {
                val ret0 = engine.adjustRecordingSignalVolume(200)
                val options = ChannelMediaOptions(publishMicrophoneTrack = true)
                val ret = engine.updateChannelMediaOptionsEx(connection, options)
                Logger.debug("$tag enable microphone, ret=-1/$ret0/$ret", tag = "AgoraRtcChannel")
            } else {
                val ret0 = engine.adjustRecordingSignalVolume(0)
                val options = ChannelMediaOptions(publishMicrophoneTrack = false)
                val ret = engine.updateChannelMediaOptionsEx(connection, options)
                Logger.debug("$tag disable microphone, ret=-1/$ret0/$ret", tag = "AgoraRtcChannel")
            }
        } else {
            Logger.debug("$tag ignore mic ctrl, sid:${info.sensorId}", tag = "AgoraRtcChannel")
        }
    }

    /**
     * Enables/Disables speaker.
     */
    fun setSpeakerEnabled(enabled: Boolean) {
        if (info.sensorId == 0) {
            Logger.debug("$tag ${if (enabled) "enable" else "disable"} speaker", tag = "AgoraRtcChannel")
            // Mirrors the microphone logic: playback volume 400 with auto-subscribe on, or 0 with
            // it off. Unlike the mic method, nothing is logged when sensorId is non-zero.
            if (enabled) {
                val ret0 = engine.adjustPlaybackSignalVolume(400)
                val options = ChannelMediaOptions(autoSubscribeAudio = true)
                val ret = engine.updateChannelMediaOptionsEx(connection, options)
                Logger.debug(
                    "$tag enable speaker: uid=${connection.localUid}, ret=$ret0/$ret",
                    tag = "AgoraRtcChannel"
                )
            } else {
                val ret0 = engine.adjustPlaybackSignalVolume(0)
                val options = ChannelMediaOptions(autoSubscribeAudio = false)
                val ret = engine.updateChannelMediaOptionsEx(connection, options)
                Logger.debug(
                    "$tag disable speaker: uid=${connection.localUid}, ret=$ret0/$ret",
                    tag = "AgoraRtcChannel"
                )
            }
        }
    }

    fun startRecording(
        outputMp4Path: String,
        enableAudio: Boolean,
        observer: MediaRecorderObserver
    ): Int {
        // Return codes: 1 if either peer is missing, 2 if a recorder already exists, 3 if creation
        // fails; otherwise the result of the recorder's start.
        if (clientUid <= 0 || deviceUid <= 0) {
            Logger.error("$tag make sure that both the peers(cli:$clientUid, dev:$deviceUid) are in the channel!")
            return 1
        }

        if (recorder != null) {
            Logger.error("$tag recorder(cli:$clientUid, dev:$deviceUid) is already started with ${recorder?.streamInfo}!")
            return 2
        }

        val newRecorder =
            engine.createMediaRecorder(
                RecorderStreamInfo2(info.name, deviceUid),
                observer
            )
        // Assigned before the null check, so a failed creation leaves recorder null and a later
        // call can retry.
        recorder = newRecorder
        if (newRecorder == null) {
            Logger.error("$tag failed to create recorder(cli:$clientUid, dev:$deviceUid)!")
            return 3
        }

        val streamType = if (enableAudio) {
            3
        } else {
            2
        }

        // maxDurationMs is 60 * 30 * 1000 = 1,800,000 ms, which is 30 minutes. The config is
        // stored before start, even if start then fails.
        val config =
            RecordingConfig(
                outputMp4Path,
                streamType = streamType,
                maxDurationMs = 60 * 30 * 1000
            )
        recorderConfig = config
        return newRecorder.start(config)
    }

    fun stopRecording(): Int {
        val r = recorder
        if (r == null) {
            Logger.error("$tag recorder is null, cli:$clientUid, dev:$deviceUid!")
            return 1
        }
        // The finally block destroys the recorder and clears it whether stop returns or throws;
        // only the exception path reaches return 2.
        try {
            return r.stop()
        } catch (e: Exception) {
            Logger.error(
                "$tag failed to stop recording(cli:$clientUid, dev:$deviceUid)! err:${e.stackTraceToString()}",
                tag = "AgoraRtcChannel"
            )
        } finally {
            Logger.debug("$tag destroy recorder $r", tag = "AgoraRtcChannel")
            engine.destroyMediaRecorder(r)
            // reset recorder instance
            recorder = null
        }
        return 2
    }

    /**
     * Creates nothing new; it only passes the state and reason to connection.updateState and
     * returns its result.
     */
    fun createStream(
        state: ConnectionState?,
        reason: ConnectionChangedReason?
    ): AgoraRtcConnectionStateInfo {
        return connection.updateState(state, reason)
    }
}
