/*
 * Receives state, error, permission and speed callbacks from the two sensor sources of one
 * SensorSource2. It forwards them to the PlaybackListener only while that source reports isActive
 * == true. On Connected, it sends the sensor a live-play command built from the shared
 * StreamConfig. On Disconnected or Error, it may reconnect the failing sensor once, using
 * per-sensor counters that Streaming and configure reset. Network speeds from both sensors are
 * merged under a lock into one report.
 */
package app.sensor

import app.player.MediaPlayerNetworkSpeedReport
import app.player.PlaybackListEvent
import app.player.Resolution
import app.player.ResolutionConnectOptions
import app.player2.MediaPlayerError
import app.player2.MediaPlayerSourceChangePermissions
import app.player2.MediaSource
import app.player2.PlayerState
import app.player2.PlayerState.Buffering
import app.player2.PlayerState.Connected
import app.player2.PlayerState.Connecting
import app.player2.PlayerState.Disconnected
import app.player2.PlayerState.Disconnecting
import app.player2.PlayerState.Error
import app.player2.PlayerState.Idle
import app.player2.PlayerState.Paused
import app.player2.PlayerState.Streaming
import logging.Logger
import player.PlaybackListener
import streaming.CallType
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 双流播放控制器
 */
class MultiPlayer(
    val playerSource: SensorSource2,
    val delegate: PlaybackListener,
) : MultiPlayerController {

    /**
     * Filled by configure and read both by the Connected command and by reconnects, so both use
     * the latest resolution.
     */
    private val settings = StreamConfig()
    /**
     * Reconnect attempts for sensor 0 and sensor 1 since that sensor last reached Streaming or was
     * named in configure.
     */
    private var primaryReconnects = 0
    private var secondaryReconnects = 0
    /**
     * Last reported speed per channel id. It is written and copied only while holding lock.
     */
    private val speeds = hashMapOf<Int, Long>()
    private val lock = ReentrantLock()

    /**
     * Every state except Disconnected and Error is forwarded as is. Connected and Streaming add
     * side effects, and failures go through the reconnect decision below.
     */
    override fun onStateChanged(
        source: MediaSource,
        state: PlayerState,
        newState: PlayerState
    ) {
        Logger.debug("${describeSource(source)} State change: ${state.name} -> ${newState.name}, states: ${playerSource.stateNames()}.")
        when (newState) {
            // disconnecting/idle
            Idle -> {
                notifyStateChanged(source, state, newState)
            }
            Disconnecting -> {
                notifyStateChanged(source, state, newState)
            }
            Connecting -> {
                notifyStateChanged(source, state, newState)
            }
            Connected -> {
                notifyStateChanged(source, state, newState)
                if (playerSource.isActive == true) {
                    // The command is handed to the dispatcher rather than sent inline. isActive is
                    // checked again inside because the source may be deactivated before the
                    // launched block runs. A throw is only logged.
                    playerSource.params.dispatcher.launch {
                        try {
                            if (playerSource.isActive == true) {
                                source.handleCommand(
                                    command = settings.buildConfig(sensorId = source.channelId)
                                )
                            }
                        } catch (e: Throwable) {
                            Logger.error(
                                "${describeSource(source)} Failed to send play live command. " +
                                        "cause: ${e.stackTraceToString()}"
                            )
                        }
                    }
                }
            }
            // start streaming/update state
            Streaming -> {
                when (source.channelId) {
                    // Reaching Streaming clears that sensor's retry count, so a later drop can
                    // reconnect once more.
                    0 -> {
                        primaryReconnects = 0
                    }
                    1 -> {
                        secondaryReconnects = 0
                    }
                }
                notifyStateChanged(source, state, newState)
                // Marks the whole source as streaming once any one of its sensors streams, but
                // only while the source is active.
                if (playerSource.isActive == true) {
                    playerSource.setStreaming(true)
                }
            }
            Buffering -> {
                notifyStateChanged(source, state, newState)
            }
            Paused -> {
                notifyStateChanged(source, state, newState)
            }
            Disconnected, Error -> {
                // The peer is the other sensor of the same source: 0 pairs with secondarySource,
                // and 1 with primarySource. Any other channel id is logged and dropped without
                // notifying the delegate.
                val other = when (source.channelId) {
                    0 -> {
                        playerSource.secondarySource
                    }
                    1 -> {
                        playerSource.primarySource
                    }
                    else -> {
                        Logger.warning("${describeSource(source)} onError: sensorId=${source.channelId}!")
                        return
                    }
                }
                // A reconnect is tried only while the peer is still Connecting, Connected,
                // Buffering or Streaming. If both sensors are down, the failure is just reported.
                val otherConnecting = other.state.isOneOf(
                    Connecting, Connected, Buffering, Streaming
                )
                if (playerSource.isActive == true && otherConnecting) {
                    Logger.debug("${describeSource(source)} another source is ${other.state.name}, try reconnect(count=[$primaryReconnects, $secondaryReconnects])...")
                    // Retries stop once the failing sensor's own counter is at least 1. With counts
                    // [1, 0], another sensor 0 failure is reported instead of reconnecting.
                    if ((source.channelId == 0 && primaryReconnects >= 1) ||
                        (source.channelId == 1 && secondaryReconnects >= 1)
                    ) {
                        // 每路流仅重连一次，超过后直接通知状态变更。
                        Logger.debug("${describeSource(source)} Exceed the maximum number of reconnections!")
                        // This report passes the source's current state as the old state, not the
                        // state given to the callback.
                        notifyStateChanged(source, source.state, newState)
                        return
                    }
                    // The counter is raised before the connect is launched. A second failure
                    // arriving before that connect finishes is therefore already over the limit.
                    when (source.channelId) {
                        0 -> {
                            primaryReconnects++
                        }
                        1 -> {
                            secondaryReconnects++
                        }
                    }
                    playerSource.params.dispatcher.launch {
                        try {
                            // Reconnects with the resolution last set by configure. If connect
                            // throws, the original transition is reported so the delegate still
                            // sees the failure.
                            source.connect(
                                callType = CallType.Play,
                                options = ResolutionConnectOptions(settings.resolution)
                            )
                        } catch (e: Exception) {
                            Logger.warning(
                                "${describeSource(source)} connect failed: sensorId=${source.channelId}, " +
                                        "err:${e.stackTraceToString()}!"
                            )
                            notifyStateChanged(source, state, newState)
                        }
                    }
                } else {
                    Logger.debug("${describeSource(source)} another source is ${other.state.name}, notifyStateChanged(${newState.name})")
                    notifyStateChanged(source, state, newState)
                }
            }
        }
    }

    /**
     * Errors go straight to the delegate, only while active, and leave the reconnect counters
     * untouched.
     */
    override fun onError(source: MediaSource, error: MediaPlayerError) {
        Logger.debug("${describeSource(source)} error: ${error}.")
        if (playerSource.isActive == true) {
            delegate.onError(playerSource, source, error)
        }
    }

    /**
     * Stores the resolution and flags for later commands and reconnects. Only the counters of the
     * listed sensor ids are reset; for example, {1} leaves sensor 0's count as it is.
     */
    override fun configure(
        sensorIds: Set<Int>,
        resolution: Resolution,
        flipVertical: Boolean,
        flipHorizontal: Boolean
    ) {
        settings.resolution = resolution
        settings.autoExposure = flipHorizontal
        settings.stabilized = flipVertical
        if (sensorIds.contains(0)) {
            primaryReconnects = 0
        }
        if (sensorIds.contains(1)) {
            secondaryReconnects = 0
        }
    }

    /**
     * Log prefix of the form [sourceType_deviceName_channelId] active=...,.
     */
    private fun describeSource(source: MediaSource): String {
        return "[${playerSource.sourceType}_${playerSource.params.deviceName}_${source.channelId}] active=${playerSource.isActive},"
    }

    /**
     * Logs every call but forwards to the delegate only while the source is active, so an inactive
     * source stays silent.
     */
    private fun notifyStateChanged(
        source: MediaSource,
        state: PlayerState,
        newState: PlayerState
    ) {
        Logger.debug("${describeSource(source)} State change: ${state.name} -> ${newState.name}")
        if (playerSource.isActive == true) {
            delegate.onStateChanged(playerSource, source, newState)
        }
    }

    /**
     * Member extension, usable only inside this class. It lists the sensor 0 state name, then the
     * sensor 1 state name, for the log.
     */
    fun SensorSource2.stateNames() = listOf(
        primarySource.state.name,
        secondarySource.state.name
    )

    /**
     * Permission responses are forwarded as onResponse, again only while active.
     */
    override fun onPermissionsChanged(source: MediaSource, permissions: MediaPlayerSourceChangePermissions) {
        Logger.debug("${describeSource(source)} response: permissions=$permissions.")
        if (playerSource.isActive == true) {
            delegate.onResponse(playerSource, source, permissions)
        }
    }

    override fun onNetworkSpeed(source: MediaSource, speed: Long) {
        // The map is updated and copied under the lock so the sum below reads one consistent pair.
        // For example, sensor 0 at 300 and sensor 1 at 200 gives a total of 500. Before sensor 1
        // reports, the total is 300, with its missing value counted as 0.
        val snapshot = lock.withLock {
            speeds[source.channelId] = speed
            speeds.toMap()
        }
        val firstSpeed = snapshot[0] ?: 0L
        val secondSpeed = snapshot[1] ?: 0L
        if (playerSource.isActive == true) {
            delegate.onReport(
                playerSource, MediaPlayerNetworkSpeedReport(
                    totalBytesPerSecond = firstSpeed + secondSpeed, connectionSpeeds = snapshot
                )
            )
        }
    }

    /** Only the WebRTC source reports play time, and a live stream has no recording list. */
    override fun onPlaybackTime(source: MediaSource, time: Long) {}

    /**
     * Playback list events are ignored, like playback time.
     */
    override fun onPlaybackList(source: MediaSource, event: PlaybackListEvent) {}
}
