package app.live2

import app.live.LivePlayer
import app.playback.PlaybackSession
import app.player.MediaPlayerPreferences
import app.player.Resolution
import audio.AudioRouteManager
import audio.SessionMode
import kotlinx.coroutines.CoroutineScope
import logging.Logger

class LivePlayerBridge {
    private suspend fun CoroutineScope.changeResolution(resolution: Resolution) {
        try {
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> it.updateQuality(resolution)
                    is PlaybackSession -> {
                        // Keys 0 and 1 both get the same resolution, so every entry in the map
                        // changes quality together.
                        val map = mapOf(
                            0 to resolution,
                            1 to resolution
                        )
                        it.updateQualityMap(map)
                    }
                }
            }
        } catch (e: Throwable) {
            // Failures are logged and never reach the caller. A player that is neither type is
            // silently ignored.
            Logger.error(message = "Failed to changeResolution. cause: ${e.stackTraceToString()}", tag = this::class.simpleName)
        }
    }

    private suspend fun CoroutineScope.startMic(isPlay: Boolean, preferences: MediaPlayerPreferences) {
        try {
            // The output preference is written even when isPlay is false. The audio route is only
            // set up when turning audio on, and it is never torn down here.
            preferences.setEnableAudioOutput(isPlay)
            if (isPlay) {
                AudioRouteManager.setCategory(SessionMode.PlaybackAndRecord)
                // The communication device is enabled only when no external audio device is
                // attached.
                AudioRouteManager.updateCommunicationDevice(!AudioRouteManager.hasExternalDevice())
                AudioRouteManager.updateFocus(true)
            }

            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> it.sendSpeakerMute(isPlay)
                    is PlaybackSession -> {
                        it.updateAudioEnabled(isPlay)
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.error(
                message = "Failed to enableMic. cause: ${e.stackTraceToString()}",
                tag = this::class.simpleName
            )
        }
    }

    private suspend fun CoroutineScope.enableMic(enable: Boolean) {
        try {
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> it.sendMicState(enable)
                    is PlaybackSession -> it.updateMicEnabled(enable)
                }
            }
        } catch (e: Throwable) {
            Logger.error(message = "Failed to enableMic. cause: ${e.stackTraceToString()}", tag = this::class.simpleName)
        }
    }

    private suspend fun CoroutineScope.enableSpeaker(enable: Boolean, ts: Int?) {
        try {
            // A null ts falls back to key 0, and key 1 is always sent as false. If ts is 1, the
            // later "1 to false" entry wins in mapOf, so the requested state is lost.
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> it.sendSpeakerState(enable)
                    is PlaybackSession ->
                        it.updateSensorMap(
                            mapOf(
                                (ts ?: 0) to enable,
                                1 to false
                            )
                        )
                }
            }
        } catch (e: Throwable) {
            Logger.error(message = "Failed to enableSpeaker. cause: ${e.stackTraceToString()}", tag = this::class.simpleName)
        }
    }

    private suspend fun CoroutineScope.enableWhiteLight(arguments: Any) {
        try {
            // Parsing runs inside the try, so malformed arguments are logged instead of thrown.
            val isEnable = PlayerArguments.parseEnable(arguments)
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> it.sendMuteCommand(isEnable)
                    is PlaybackSession -> it.updateSensorState(isEnable)
                }
            }
        } catch (e: Throwable) {
            Logger.error(
                message = "Failed to enableWhiteLight. cause: ${e.stackTraceToString()}",
                tag = this::class.simpleName
            )
        }
    }

    private suspend fun queryDevice(tag: String) = eventChannel.canHandle(tag)

    private suspend fun CoroutineScope.ptzControl(arguments: Any) {
        try {
            val x = PlayerArguments.parseXDegree(arguments)
            val y = PlayerArguments.parseYDegree(arguments)
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> it.sendResolution(x, y)
                    is PlaybackSession -> it.updateSensorPair(x, y)
                }
            }
        } catch (e: Throwable) {
            Logger.error(
                message = "Failed to ptzControl. cause: ${e.stackTraceToString()}",
                tag = this::class.simpleName
            )
        }
    }

    private suspend fun CoroutineScope.restartLive(
        quality: Resolution,
        enableMic: Boolean,
        enableSpeaker: Boolean,
        ts: Set<Int>?
    ) {
        try {
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> {
                        // The live stream is stopped before playLive2, so the restart never
                        // overlaps the running stream.
                        it.stopLive()
                        it.playLive2(quality, enableMic, enableSpeaker)
                    }

                    is PlaybackSession -> {
                        it.stop()
                        // With a null or empty ts set the session starts fresh. Otherwise it
                        // resumes with those ts values.
                        if (ts.isNullOrEmpty()) it.start(quality, enableMic, enableSpeaker)
                        else it.updateResources(quality, enableMic, enableSpeaker, ts)
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.error(message = "Failed to restartLive. cause: ${e.stackTraceToString()}", tag = this::class.simpleName)
        }
    }
}
