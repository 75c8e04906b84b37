package app.sensor

import app.cache.CacheFiles
import app.command.Command
import app.command.MicStateCommand
import app.command.SetFlagCommand
import app.command.SpeakerMuteCommand
import app.live2.Renderer
import app.player.ConnectOptions
import app.player.MediaPlayerPreferences
import app.player.Resolution
import app.player.ResolutionConnectOptions
import app.player2.MediaRecorderError
import app.player2.MediaRecorderRecordResult
import app.player2.MediaSource
import player.PlaybackListener
import streaming.CallType
import streaming.ChannelEventPublisher
import streaming.PlayerController
import streaming.buildChannelId

/**
 * One way of reaching a dual-camera device: a media source per lens, sensor 0 drawing on the
 * primary renderer and sensor 1 on the secondary, both reporting to one [MultiPlayerController]
 * that passes their events on to [delegate] while this source is active.
 */
abstract class SensorSource2(
    val sourceType: String,
    override val params: PlayerParams,
    val preferences: MediaPlayerPreferences,
    val delegate: PlaybackListener,
) : SensorSource {

    final override var isActive = false
        private set

    private var streaming = false

    /** The resolution of the last [configureSensors], used when sensors are resumed. */
    private var resolution = Resolution.Auto

    private val controller = MultiPlayerController.create(this, delegate)

    // Built on first use, so the subclass is complete when createSource runs.
    val primarySource: MediaSource by lazy {
        createSource(params.primaryRenderer, 0).also { it.setListener(controller) }
    }
    val secondarySource: MediaSource by lazy {
        createSource(params.secondaryRenderer, 1).also { it.setListener(controller) }
    }

    /** The lens source of [sensorId]; ids other than 0 and 1 have none. */
    fun source(sensorId: Int): MediaSource? = when (sensorId) {
        0 -> primarySource
        1 -> secondarySource
        else -> null
    }

    fun activate() {
        isActive = true
    }

    fun deactivate() {
        isActive = false
        streaming = false
    }

    fun setStreaming(streaming: Boolean) {
        this.streaming = streaming
    }

    /** The connection events of one lens go to the params' connection-event callback. */
    fun createChannel(channelType: String, sensorId: Int) = ChannelEventPublisher(
        buildChannelId(params.deviceName, sensorId, channelType),
        { params.config?.invoke(it) },
        preferences.connectionObserver,
    )

    override fun logPrefix(source: MediaSource?, sensorId: Int?) =
        "[${sourceType}_${params.deviceName}_$sensorId] active=$isActive,"

    override suspend fun applyConfig(sensorId: Int, config: Command) {
        source(sensorId)?.handleCommand(config)
    }

    override suspend fun connectSensor(sensorId: Int, callType: CallType, params: ConnectOptions) {
        source(sensorId)?.connect(callType, params)
    }

    override suspend fun startSensor(sensorId: Int, timestamp: Long): MediaRecorderRecordResult =
        (source(sensorId) as? PlayerController)
            ?.startRecording(CacheFiles.filePath("${params.deviceName}_${sensorId}_$timestamp", "nvt3"))
            ?: MediaRecorderRecordResult(sensorId, error = MediaRecorderError(-11000, "No available source to start record!"))

    override suspend fun readSensor(sensorId: Int): MediaRecorderRecordResult =
        (source(sensorId) as? PlayerController)?.stopRecording()
            ?: MediaRecorderRecordResult(sensorId, error = MediaRecorderError(-13000, "No available source to stop record!"))

    override suspend fun describeSensor(sensorId: Int): String? = source(sensorId)?.saveScreenshot()

    fun configureSensors(sensorIds: Set<Int>, resolution: Resolution, flipVertical: Boolean, flipHorizontal: Boolean) {
        this.resolution = resolution
        controller.configure(sensorIds, resolution, flipVertical, flipHorizontal)
    }

    suspend fun querySensors(sensorIds: Set<Int>) = describeAll(sensorIds)

    /** Disconnects the lenses of [sensorIds]; [startSensors] connects them again. */
    suspend fun stopSensors(sensorIds: Set<Int>) {
        sensorIds.forEach { source(it)?.disconnect() }
    }

    suspend fun startSensors(sensorIds: Set<Int>) =
        connectSensors(sensorIds, CallType.Play, ResolutionConnectOptions(resolution))

    suspend fun disconnectAll() {
        primarySource.disconnect()
        secondarySource.disconnect()
    }

    suspend fun updateOptions(options: Map<Int, Command>) = applyConfigs(options)

    /** The phone's speaker per lens (the source's flag is a mute: set when the speaker is off). */
    suspend fun setOptions(speakers: Map<Int, Boolean>) = applyConfigs(speakers.mapValues { SetFlagCommand(!it.value) })

    /** Audio output of both lenses. */
    suspend fun setMuted(enabled: Boolean) = applyConfigs(mapOf(0 to SpeakerMuteCommand(enabled), 1 to SpeakerMuteCommand(enabled)))

    /** The phone's microphone goes to the primary lens. */
    suspend fun setHidden(enabled: Boolean) = applyConfig(0, MicStateCommand(enabled))

    override fun toString() = "$sourceType(active=$isActive, streaming=$streaming)"
}
