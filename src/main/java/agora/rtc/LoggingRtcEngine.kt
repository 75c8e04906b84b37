package agora.rtc

import logging.Logger
import logging.TagLogger

/**
 * Forwards every call to the wrapped engine and logs the arguments and result afterwards. Results
 * are returned unchanged.
 */
class LoggingRtcEngine(private val engine: RtcEngine2) : RtcEngine2 {
    private val logger = TagLogger(tag = "AgoraRtcDbgEngine")
    init {
        // This goes through Logger directly, so it lacks the tag the other entries carry.
        Logger.logDebug("created with config:${engine.config}")
    }

    /**
     * Both values are read once at construction, so later changes on the wrapped engine are not
     * reflected here.
     */
    override val config = engine.config
    override val sdkVersion = engine.sdkVersion
    /**
     * Logging happens inside also, so a call that throws writes no entry.
     */
    override fun setParameters2(parameters: String) =
        engine.setParameters2(parameters).also { logger.debug(message = "setParameters(parameters=${parameters}) => ${it}") }

    /**
     * The connection is logged through its toString, which encodes it as JSON.
     */
    override fun muteLocalAudioStreamEx2(muted: Boolean, connection: AgoraRtcConnectionEx) =
        engine.muteLocalAudioStreamEx2(muted, connection).also { logger.debug(message = "muteLocalAudioStreamEx(muted=${muted}, connection=${connection}) => ${it}") }

    override fun getUserInfoByUid2(uid: Int) =
        engine.getUserInfoByUid2(uid).also { logger.debug(message = "getUserInfoByUid(uid=${uid}) => ${it}") }

    override fun enableLocalVideo2(enabled: Boolean) =
        engine.enableLocalVideo2(enabled).also { logger.debug(message = "enableLocalVideo(enabled=${enabled}) => ${it}") }

    // The token itself is kept out of the log.
    override fun renewToken2(token: String) =
        engine.renewToken2(token).also { logger.debug(message = "renewToken(token=***) => ${it}") }

    override fun updateChannelMediaOptionsEx2(
        connection: AgoraRtcConnectionEx,
        channelMediaOptions: ChannelMediaOptions
    ) = engine.updateChannelMediaOptionsEx2(connection, channelMediaOptions).also {
        logger.debug(message = "updateChannelMediaOptionsEx(connection:${connection}, channelMediaOptions=${channelMediaOptions}) => ${it}")
    }

    override fun registerVideoRenderer2(renderer: RendererBinding?) =
        engine.registerVideoRenderer2(renderer).also { logger.debug(message = "registerVideoRenderer(renderer=${renderer}) => ${it}") }

    override fun adjustPlaybackSignalVolume2(volume: Int) =
        engine.adjustPlaybackSignalVolume2(volume).also {
            logger.debug(message = "adjustPlaybackSignalVolume(volume=${volume}) => ${it}")
        }

    // The token itself is kept out of the log.
    override fun joinChannelEx2(
        token: String,
        connection: AgoraRtcConnectionEx,
        options: ChannelMediaOptions,
        eventHandler: RtcEventHandler2?
    ) = engine.joinChannelEx2(token, connection, options, eventHandler).also {
        logger.debug(message = "joinChannelEx(token=***, connection=$connection, options=${options}, eventHandler=${eventHandler}) => ${it}")
    }

    override fun setAudioScenario2(scenario: Int) =
        engine.setAudioScenario2(scenario).also {
            logger.debug(message = "setAudioScenario(scenario=${scenario}) => ${it}")
        }

    override fun enableAudio2() = engine.enableAudio2().also { logger.debug(message = "enableAudio() => ${it}") }

    override fun enableLocalAudio2(enabled: Boolean) =
        engine.enableLocalAudio2(enabled).also { logger.debug(message = "enableLocalAudio(enabled=${enabled}) => ${it}") }

    override fun leaveChannelEx2(connection: AgoraRtcConnectionEx, options: LeaveChannelOptions?) =
        engine.leaveChannelEx2(connection, options).also {
            logger.debug(message = "leaveChannelEx(connection=${connection}, options=${options}) => ${it}")
        }

    override fun destroyMediaRecorder2(mediaRecorder: MediaRecorder) {
        // The wrapped call returns nothing, so only the argument is logged, after the call
        // completes.
        engine.destroyMediaRecorder2(mediaRecorder).also {
            logger.debug(message = "destroyMediaRecorder(mediaRecorder=${mediaRecorder})")
        }
    }

    override fun createMediaRecorder2(
        streamInfo: RecorderStreamInfo2,
        observer: MediaRecorderObserver
    ) = engine.createMediaRecorder2(streamInfo, observer).also {
        // The logged result is the recorder returned by the wrapped engine.
        logger.debug(message = "createMediaRecorder(streamInfo=${streamInfo}, observer=${observer}) => ${it}")
    }

    override fun adjustRecordingSignalVolume2(volume: Int) = engine.adjustRecordingSignalVolume2(volume).also {
        logger.debug(message = "adjustRecordingSignalVolume(volume=${volume}) => ${it}")
    }
}
