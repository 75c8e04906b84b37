/*
 * Holds the ordered list of sources for one device and routes live-view calls to the one at
 * activeIndex. The list is filled only in init. A relay source is always added, preceded by a
 * DualAgoraSource only when preferences allow it and DebugFlags.isDebug() is true. reconfigure is
 * the only place that switches sources. It rotates activeIndex when the current source is active
 * but both its sensors are idle, then connects the requested sensors. Most calls index the list
 * directly, relying on init having added at least one source or thrown.
 */
package app.sensor

import app.command.Command
import app.command.QualityCommand
import app.network.DebugFlags
import app.device7.Ability
import app.device7.CloudPlatform
import app.device7.isDualLens
import app.player.MediaPlayerPreferences
import app.player.Resolution
import app.player.ResolutionConnectOptions
import app.player2.PlayerState.Disconnected
import app.player2.PlayerState.Disconnecting
import app.player2.PlayerState.Error
import app.player2.PlayerState.Idle
import logging.Logger
import player.PlaybackListener
import streaming.CallType

internal class SourceManager(
    private val params: PlayerParams,
    private val delegate: PlaybackListener,
    private val preferences: MediaPlayerPreferences,
) {

    /**
     * Order matters: when DualAgoraSource is added it sits at index 0, which is where activeIndex
     * starts.
     */
    private val sources = arrayListOf<SensorSource2>()
    private var activeIndex = 0

    /**
     * Only one cloud platform is handled. Any other makes the constructor throw
     * IllegalArgumentException, so no manager exists with an empty list.
     */
    init {
        // 根据参数，决定是否额外添加Agora源
        when (params.deviceNode.cloudPlatform) {
            CloudPlatform.Netvue4thGen -> {
                val productCode = params.deviceNode.productType
                val ability: Ability? = params.deviceNode.ability.value as Ability?
                val dual = ability?.isDualLens()
                val shouldEnableAgoraRtc = preferences.shouldEnableAgoraRtc(productCode, dual)
                Logger.debug("[${params.deviceName}] enableAgoraRtc:${preferences.enableAgoraRtc}, productCode:$productCode, " +
                        "dual:$dual, forSingleLens:${preferences.enableAgoraRtcForSingleLensDevice}, agoraProductCodes:${preferences.agoraRtcSupportedProductCodes}")
                if (shouldEnableAgoraRtc && DebugFlags.isDebug()) {
                    sources.add(
                        DualAgoraSource(
                            params = params,
                            preferences = preferences,
                            delegate = delegate
                        )
                    )
                }
                sources.add(
                    DualRelaySource(
                        params = params,
                        preferences = preferences,
                        delegate = delegate
                    )
                )
            }
            else -> {
                throw IllegalArgumentException("${params.deviceNode.cloudPlatform.name} device is not supported.")
            }
        }
    }

    /**
     * 将各传感器的分辨率转换为清晰度命令，并下发给当前源
     */
    suspend fun dispatchSourceMap(optionsBySource: Map<Int, Resolution>) {
        // For example, {0: r1, 1: r2} becomes {0: QualityCommand(r1), 1: QualityCommand(r2)}, sent
        // to the active source only.
        val options = optionsBySource.mapValues { QualityCommand(it.value) }
        sources[activeIndex].updateOptions(options)
    }

    suspend fun setMuted(muted: Boolean) {
        sources[activeIndex].setMuted(muted)
    }

    suspend fun setPaused(paused: Boolean) {
        sources[activeIndex].setHidden(paused)
    }

    suspend fun updateSensors(options: Map<Int, Boolean>) {
        sources[activeIndex].setOptions(options)
    }

    /**
     * Checks every source, not just the one at activeIndex.
     */
    fun hasActiveSource() = sources.any { it.isActive }

    /**
     * True when no source is active. Otherwise true only when both sensors of the first active
     * source are Idle, Disconnecting, Disconnected or Error.
     */
    fun isIdle() = sources.firstOrNull { it.isActive }?.let {
        it.primarySource.state.isOneOf(Idle, Disconnecting, Disconnected, Error) &&
        it.secondarySource.state.isOneOf(Idle, Disconnecting, Disconnected, Error)
    } ?: true

    suspend fun reconfigure(
        resolution: Resolution,
        flipVertical: Boolean,
        flipHorizontal: Boolean,
        sensorIds: Set<Int>
    ) {
        // Settings go to every source, so an inactive one already holds them if it becomes active
        // later.
        sources.forEach {
            it.configureSensors(
                sensorIds = sensorIds,
                resolution = resolution,
                flipVertical = flipVertical,
                flipHorizontal = flipHorizontal
            )
        }
        // Switches source only when one is active and fully idle. With two sources, index 0 moves
        // to 1 and 1 moves back to 0. With one source, (0 + 1) % 1 = 0, so the same source is
        // deactivated and reactivated; previous equals next, so nothing is disconnected.
        if (hasActiveSource() && isIdle()) {
            val previous = sources.getOrNull(activeIndex)
            previous?.deactivate()
            activeIndex = (activeIndex + 1) % sources.size
            val next = sources.getOrNull(activeIndex)
            next?.activate()
            Logger.debug("${params.deviceName} Change active source(nextIndex: $activeIndex): ${previous} -> ${next}.")
            if (previous != next) {
                // The old source is disconnected through the dispatcher and any Exception is
                // swallowed, so the switch goes on without waiting for it.
                params.dispatcher.launch {
                    try {
                        previous?.disconnectAll()
                    } catch (e: Exception) {
                        // 旧源断开失败时忽略
                    }
                }
            }
        }
        // Covers the first call and the state after stopLive, when every source has been
        // deactivated.
        if (!hasActiveSource()) {
            sources.getOrNull(activeIndex)?.activate()
        }
        sources.getOrNull(activeIndex)?.connectSensors(
            sensorIds = sensorIds,
            params = ResolutionConnectOptions(resolution),
            callType = CallType.Play
        )
    }

    suspend fun startLive(sensorIds: Set<Int>) = sources[activeIndex].querySensors(sensorIds)

    suspend fun sendCommand(command: Command) {
        // Commands always target sensor 0. They are skipped, not thrown, if activeIndex is out of
        // range.
        sources.getOrNull(activeIndex)?.applyConfig(0, command)
    }

    suspend fun pauseLive(sensorIds: Set<Int>) {
        sources[activeIndex].stopSensors(sensorIds)
    }

    suspend fun stopLive(sensorIds: Set<Int>) {
        Logger.info("${params.deviceName} stopLive $sensorIds, src:${sources::class.simpleName}")
        // Every source is deactivated first, then only the one at activeIndex is disconnected.
        // activeIndex itself is kept for the next reconfigure.
        sources.forEach {
            it.deactivate()
        }
        sources.getOrNull(activeIndex)?.disconnectAll()
    }

    suspend fun resumeLive(sensorIds: Set<Int>) {
        sources[activeIndex].startSensors(sensorIds)
    }

    suspend fun startRecord(sensorIds: Set<Int>) = sources[activeIndex].startAll(sensorIds)

    suspend fun stopRecord(sensorIds: Set<Int>) = sources[activeIndex].readAll(sensorIds)
}
