/*
 * Wraps another RtcEngine2 as a decorator: each overridden method forwards to the wrapped engine
 * and then writes a debug line tagged AgoraRtcDbgEngine before handing back the result unchanged.
 * Logging runs only after the delegate returns, so a call that throws leaves no log line. Tokens
 * are masked as *** in the log, while other arguments appear through their toString, which for
 * connections is JSON.
 */
package agora.rtc

import logging.Logger
import logging.TagLogger

class LoggingRtcEngine(private val engine: RtcEngine2) : RtcEngine2 {
    /**
     * Tagged logger used by the forwarding methods; the creation message in init goes through the
     * shared Logger instead.
     */
    private val logger = TagLogger(tag = "AgoraRtcDbgEngine")
    init {
        Logger.debug("created with config:${engine.config}")
    }

    /**
     * Read once at construction, so these hold the references the wrapped engine returned then,
     * not whatever it returns later.
     */
    override val config = engine.config
    override val sdkVersion = engine.sdkVersion
    /**
     * Each method uses also, so the delegate's return value passes through untouched while it is
     * logged as it.
     */
    override fun setParameters(parameters: String) =
        engine.setParameters(parameters).also { logger.debug(message = "setParameters(parameters=${parameters}) => ${it}") }

    override fun muteLocalAudioStreamEx(muted: Boolean, connection: AgoraRtcConnectionEx) =
        engine.muteLocalAudioStreamEx(muted, connection).also { logger.debug(message = "muteLocalAudioStreamEx(muted=${muted}, connection=${connection}) => ${it}") }

    override fun getUserInfoByUid(uid: Int) =
        engine.getUserInfoByUid(uid).also { logger.debug(message = "getUserInfoByUid(uid=${uid}) => ${it}") }

    override fun enableLocalVideo(enabled: Boolean) =
        engine.enableLocalVideo(enabled).also { logger.debug(message = "enableLocalVideo(enabled=${enabled}) => ${it}") }

    // The token itself is kept out of the log.
    override fun renewToken(token: String) =
        engine.renewToken(token).also { logger.debug(message = "renewToken(token=***) => ${it}") }

    override fun updateChannelMediaOptionsEx(
        connection: AgoraRtcConnectionEx,
        channelMediaOptions: ChannelMediaOptions
    ) = engine.updateChannelMediaOptionsEx(connection, channelMediaOptions).also {
        logger.debug(message = "updateChannelMediaOptionsEx(connection:${connection}, channelMediaOptions=${channelMediaOptions}) => ${it}")
    }

    /**
     * A null renderer is passed through and logged as null.
     */
    override fun registerVideoRenderer(renderer: RendererBinding?) =
        engine.registerVideoRenderer(renderer).also { logger.debug(message = "registerVideoRenderer(renderer=${renderer}) => ${it}") }

    override fun adjustPlaybackSignalVolume(volume: Int) =
        engine.adjustPlaybackSignalVolume(volume).also {
            logger.debug(message = "adjustPlaybackSignalVolume(volume=${volume}) => ${it}")
        }

    // The token itself is kept out of the log.
    override fun joinChannelEx(
        token: String,
        connection: AgoraRtcConnectionEx,
        options: ChannelMediaOptions,
        eventHandler: RtcEventHandler2?
    ) = engine.joinChannelEx(token, connection, options, eventHandler).also {
        logger.debug(message = "joinChannelEx(token=***, connection=$connection, options=${options}, eventHandler=${eventHandler}) => ${it}")
    }

    override fun setAudioScenario(scenario: Int) =
        engine.setAudioScenario(scenario).also {
            logger.debug(message = "setAudioScenario(scenario=${scenario}) => ${it}")
        }

    override fun enableAudio() = engine.enableAudio().also { logger.debug(message = "enableAudio() => ${it}") }

    override fun enableLocalAudio(enabled: Boolean) =
        engine.enableLocalAudio(enabled).also { logger.debug(message = "enableLocalAudio(enabled=${enabled}) => ${it}") }

    override fun leaveChannelEx(connection: AgoraRtcConnectionEx, options: LeaveChannelOptions?) =
        engine.leaveChannelEx(connection, options).also {
            logger.debug(message = "leaveChannelEx(connection=${connection}, options=${options}) => ${it}")
        }

    /**
     * Unlike the other methods this has a block body returning Unit, so only the argument is
     * logged.
     */
    override fun destroyMediaRecorder(mediaRecorder: MediaRecorder) {
        engine.destroyMediaRecorder(mediaRecorder).also {
            logger.debug(message = "destroyMediaRecorder(mediaRecorder=${mediaRecorder})")
        }
    }

    /**
     * The recorder comes from the wrapped engine and is returned as is; the log shows it through
     * its toString.
     */
    override fun createMediaRecorder(
        streamInfo: RecorderStreamInfo2,
        observer: MediaRecorderObserver
    ) = engine.createMediaRecorder(streamInfo, observer).also {
        logger.debug(message = "createMediaRecorder(streamInfo=${streamInfo}, observer=${observer}) => ${it}")
    }

    override fun adjustRecordingSignalVolume(volume: Int) = engine.adjustRecordingSignalVolume(volume).also {
        logger.debug(message = "adjustRecordingSignalVolume(volume=${volume}) => ${it}")
    }
}
