package app.player3

import agora.rtc.AgoraRemoteAudioStats
import agora.rtc.AgoraRemoteVideoStats
import agora.rtc.ClientRoleChangeReason
import rtc.ConnectionState
import rtc.VideoStreamState
import command.Command
import control.MuteCommand
import control.ResolutionCommand
import app.device7.LightRequest
import app.device7.PtzCommandRequest
import playback.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import streaming.ChannelEventPublisher
import streaming.Recorder
import java.util.concurrent.CancellationException

class AgoraRtcMediaPlayerSource {

    class PositionListener(
        private val source: AgoraRtcMediaPlayerSource
    ) : Recorder {

        override fun onPosition(position: Long) {
            // Each position is delivered in its own coroutine, so onPosition returns at once and
            // two quick updates can reach the listener out of order.
            GlobalScope.launch {
                // The listener is read when the coroutine runs, so clearing it before then drops
                // that update silently.
                source.listener?.onPosition(source, position)
            }
        }
    }

    class ErrorStateSetter(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            source.updateState(
                PlayerState.Error
            )
        }
    }

    class StreamingStateSetter(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            source.updateState(
                PlayerState.Streaming
            )
        }
    }

    class PlayingStateSetter(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            source.updateState(
                PlayerState.Streaming
            )
        }
    }

    class StreamingStateAction(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        /**
         * The scope is unused; the type matches launch's block type, so instances can be passed to
         * launch directly.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            source.updateState(
                PlayerState.Streaming
            )
        }
    }

    class VideoStreamFailure(
        private val source: AgoraRtcMediaPlayerSource,
        private val state: VideoStreamState
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // The state becomes Error before the channel is released, and the release reason
            // carries the failing stream state's name.
            source.updateState(
                PlayerState.Error
            )
            source.releaseChannelOf(
                "VideoStreamFailed:${state.name}"
            )
        }
    }

    class DeviceJoinedNotifier(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // Only the channel is released here; the player state is left as it was.
            source.releaseChannelOf(
                "DeviceJoinedAfterDisconnect"
            )
        }
    }

    class DroppedStateHandler(
        private val reason: ClientRoleChangeReason,
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // Only a Dropped role change counts as an error; every other reason ends as
            // Disconnected.
            if (reason == ClientRoleChangeReason.Dropped) {
                source.updateState(
                    PlayerState.Error
                )
            } else {
                source.updateState(
                    PlayerState.Disconnected
                )
            }
        }
    }

    class ResumeStreamingSetter(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            source.updateState(
                PlayerState.Streaming
            )
        }
    }

    class PtzCommandHandler(
        private val command: Command,
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // Only a ResolutionCommand supplies the x and y for a PTZ request; any other command
            // type is logged and nothing is sent.
            if (command is ResolutionCommand) {
                Logger.d(
                    "${source.tag} Control ptz x=${command.x}, y=${command.y}.",
                    tag = "AgoraRtcMediaPlayerSource"
                )
                source.deviceNode
                    .commandApi()
                    .sendPtzCommand(
                        PtzCommandRequest(
                            command.x,
                            command.y
                        )
                    )
            } else {
                Logger.w(
                    "${source.tag} Unknown ptz " +
                        "command ${command}!",
                    tag = "AgoraRtcMediaPlayerSource"
                )
            }
        }
    }

    class LightCommandHandler(
        private val command: Command,
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // The MuteCommand's on flag is passed through as the light's on flag; other command
            // types are logged and not sent.
            if (command is MuteCommand) {
                Logger.d(
                    "${source.tag} Control light " +
                        "on=${command.on}.",
                    tag = "AgoraRtcMediaPlayerSource"
                )
                source.deviceNode
                    .commandApi()
                    .sendLightCommand(
                        LightRequest(
                            command.on
                        )
                    )
            } else {
                Logger.w(
                    "${source.tag} Unknown light " +
                        "command ${command}!",
                    tag = "AgoraRtcMediaPlayerSource"
                )
            }
        }
    }

    class PositionReporter(
        private val publisher: ChannelEventPublisher,
        private val stats: AgoraRemoteAudioStats
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            // The stats captured at construction are converted on every invoke, not once.
            publisher.publishData(
                stats.toChannelConfig()
            )
        }
    }

    class PositionStateReporter(
        private val publisher: ChannelEventPublisher,
        private val stats: AgoraRemoteVideoStats
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            publisher.publishVideoData(
                stats.toEngineConfig()
            )
        }
    }

    class ConnectionStateUpdate(
        private val state: ConnectionState,
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            // Lost and interrupted connections count as recoverable and move to Connecting; any
            // other state, including values not listed, becomes Error.
            when (state) {
                ConnectionState.connectionLost,
                ConnectionState.interrupted -> {
                    source.updateState(
                        PlayerState.Connecting
                    )
                }
                else -> {
                    source.updateState(
                        PlayerState.Error
                    )
                }
            }
        }
    }

    class SafeRunner(
        private val block: suspend () -> Unit,
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        /**
         * Any Exception from the block stops here, so the coroutine running this finishes
         * normally; Throwables that are not Exceptions still propagate.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            try {
                block()
            } catch (e: Exception) {
                // Cancellation is swallowed without logging.
                if (e !is CancellationException) {
                    Logger.e(
                        "${source.tag} "
                    )
                }
            }
        }
    }
}
