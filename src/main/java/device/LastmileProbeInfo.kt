package device

import app.cache.createTask
import app.device7.DeviceModel2
import app.media.frame.Frame
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import streaming.ChannelConnectionErrorCode
import streaming.ChannelConnectionEvent
import streaming.ChannelConnectionEventError
import streaming.ChannelQualityType
import streaming.ChannelTaskType
import streaming.MediaSink
import streaming.RelayClientApi
import streaming.buildChannelId

/**
 * The relay connection nv_device_connection keeps per serial: connect, authenticate, then stream
 * until disconnect. The relay's own publisher sends the stream events; this sends the two set-up
 * failures.
 */
internal class LastmileProbeInfo(
    private val info: DeviceModel2,
    private val channel: Int,
    private val origin: String,
    private val relay: RelayClientApi,
    private val callback: (ChannelConnectionEvent) -> Unit,
) : MediaSink {
    private var session: Job? = null
    private var audio: ChannelQualityType? = null
    private var video: ChannelQualityType? = null

    /** -6 when the relay can't be reached, -7 when it refuses the ticket, 0 once streaming runs. */
    suspend fun connect(audio: ChannelQualityType?, video: ChannelQualityType?): Int {
        if (!relay.connect()) {
            Logger.warning("Failed to connect to ${info.serialNumber}")
            emitError(ChannelConnectionErrorCode.ConnectionError)
            return -6
        }
        if (!relay.authenticate()) {
            Logger.warning("Authentication failed(${info.serialNumber}).")
            emitError(ChannelConnectionErrorCode.AuthenticationFailed)
            return -7
        }
        this.audio = audio
        this.video = video
        // The stream runs on its own coroutine; connect returns without waiting for it.
        session = GlobalScope.launch(DeviceConnectionManager.scope) {
            runCatching { relay.startStreaming(this@LastmileProbeInfo) }
                .onFailure { Logger.error("${info.serialNumber} connection error: ${it.message}") }
        }
        return 0
    }

    suspend fun disconnect() {
        relay.disconnect()
        session?.join()
    }

    // The transfer has started: select the channels, each quality falling back to Highest.
    override suspend fun onTransferStart() {
        relay.requestChannelInfo(
            createTask(ChannelTaskType.Live, video ?: ChannelQualityType.Highest, audio ?: ChannelQualityType.Highest)
        )
    }

    override suspend fun onFrame(frame: Frame, payloadSize: Int) {}

    override suspend fun onStopReason(reason: Int?) {}

    private fun emitError(code: ChannelConnectionErrorCode) =
        callback(ChannelConnectionEventError(buildChannelId(info.serialNumber, channel, origin), code))
}
