/*
 * Connects a relay client for one device channel, runs a live session on it and turns session
 * callbacks into ChannelConnectionEvent values for the listener. connect handshakes and then
 * authenticates. On success it stores the requested video and audio qualities and launches
 * runSession on a global coroutine, passing this object as media sink, recorder and retry
 * scheduler. startSession, called from within that session, sends a SelectChannelInfo built from
 * the stored qualities. flushPending flushes the connection and waits for the launched session.
 * Every event carries the same lazily built label.
 */
package device

import Vd.F_2
import Zd.d0_2
import app.device7.DeviceModel2
import app.devicesettings.currentUserName
import app.media.frame.Frame
import logging.Logger
import app.device3.DeviceInfo
import streaming.ChannelConnectionErrorCode
import streaming.ChannelConnectionEvent
import streaming.ChannelConnectionEventError
import streaming.ChannelConnectionEventMediaTransferStart
import streaming.ChannelConnectionEventMediaTransferStop
import streaming.ChannelConnectionEventNetworkCongested
import streaming.ChannelEvents
import streaming.ChannelNotAuthenticatedException
import streaming.ChannelNotConnectedException
import streaming.ChannelQualityType
import streaming.ChannelTaskType
import streaming.Heartbeat
import streaming.MediaSink
import streaming.NetworkRecoveredEvent
import streaming.NetworkTimeoutEvent
import streaming.Recorder
import streaming.RelayClientApi
import streaming.RetryScheduler
import streaming.SelectChannelInfo
import streaming.StreamTimeoutMonitor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class DeviceStreamChannel(
    private val device: DeviceModel2,
    private val channelId: Int,
    private val channelType: String,
    private val connection: RelayClientApi,
    private val eventListener: (ChannelConnectionEvent) -> Unit,
) : MediaSink, Recorder, RetryScheduler {
    /**
     * Set only by a successful connect. Stays null after a failed handshake or authentication, and
     * flushPending then skips the join.
     */
    private var sessionJob: Job? = null
    /**
     * lastState holds the video quality and pendingState the audio quality given to connect.
     * startSession uses Highest for whichever is still null.
     */
    private var lastState: ChannelQualityType? = null
    private var pendingState: ChannelQualityType? = null
    /**
     * Built once from serial number, channel id and channel type, then reused for every event this
     * channel emits.
     */
    private val label by lazy { buildLabel() }

    private val keepAlive = Heartbeat(this)
    /**
     * Fed retry counts by scheduleRetry. It is reset in connect before a session launches and
     * started in startSession after the channel opens.
     */
    private val backoffTimer = StreamTimeoutMonitor(2_000, 8_000, this)

    override suspend fun onFrameEvent(frame: Frame, bytesOut: Int) {
        keepAlive.countBytes(bytesOut)
    }

    override suspend fun reportBitrate(totalBytes: Long, totalUnits: Long) {
        eventListener(NetworkTimeoutEvent(label, totalBytes, totalUnits))
    }

    override fun scheduleRetry(retryCount: Long) {
        backoffTimer.onData(retryCount, d0_2.a())
    }

    override suspend fun onTransferStop(frequency: Int?) {
        eventListener(ChannelConnectionEventMediaTransferStop(label, "Transfer stop reason: $frequency."))
    }

    override suspend fun startSession() {
        val request = SelectChannelInfo(
            taskType = ChannelTaskType.Live,
            videoQuality = lastState ?: ChannelQualityType.Highest,
            audioQuality = pendingState ?: ChannelQualityType.Highest,
            udid = F_2.r1(DeviceInfo.instance.udid, 63),
            userId = currentUserName()
        )
        // If open throws, the monitor is not started and no transfer-start event is sent. The
        // listener hears of a start only after the open succeeds.
        connection.open(request)
        backoffTimer.start()
        eventListener(ChannelConnectionEventMediaTransferStart(label))
    }

    override suspend fun reportLatency(latencyMs: Long) {
        eventListener(ChannelConnectionEventNetworkCongested(label, latencyMs))
    }

    override suspend fun reportThroughput(bytesIn: Long, latencyMs: Long) {
        eventListener(NetworkRecoveredEvent(label, bytesIn, latencyMs))
    }

    private fun buildLabel(): String {
        return ChannelEvents.buildLabel(device.serialNumber, channelId, channelType)
    }

    private fun emitError(code: ChannelConnectionErrorCode, message: String? = null) {
        eventListener(ChannelConnectionEventError(label, code, message))
    }

    // Clear the connection's receiver and state listener
    init {
        connection.setReceiver(null)
        connection.setStateListener(null)
    }

    /**
     * Returns -6 when the handshake fails and -7 when authentication fails, after emitting the
     * matching error event; otherwise it returns 0. The session is launched in GlobalScope, so
     * coroutineScope does not wait for it and 0 comes back while runSession is still running.
     */
    suspend fun connect(videoState: ChannelQualityType, audioState: ChannelQualityType) = coroutineScope {
        if (!connection.handshake()) {
            Logger.warning("Failed to connect to ${device.serialNumber}")
            emitError(ChannelConnectionErrorCode.ConnectionError)
            return@coroutineScope -6
        }
        if (!connection.authenticate()) {
            Logger.warning("Authentication failed(${device.serialNumber}).")
            emitError(ChannelConnectionErrorCode.AuthenticationFailed)
            return@coroutineScope -7
        }
        // Stored before the launch so that startSession, reached from runSession, sees the
        // qualities of this connect call.
        lastState = videoState
        pendingState = audioState
        backoffTimer.reset()
        sessionJob = GlobalScope.launch(DispatcherHolder.dispatcher) {
            try {
                connection.runSession(this@DeviceStreamChannel)
            } catch (e: Exception) {
                Logger.error("${device.serialNumber} connection error: ${e.stackTraceToString()}")
                // Exceptions are mapped to error codes. For example,
                // ChannelNotAuthenticatedException becomes AuthenticationFailed with the
                // exception's message, and any other exception becomes Unknown.
                when (e) {
                    is ChannelNotConnectedException -> emitError(ChannelConnectionErrorCode.ConnectionError, e.message)
                    is ChannelNotAuthenticatedException -> emitError(ChannelConnectionErrorCode.AuthenticationFailed, e.message)
                    else -> emitError(ChannelConnectionErrorCode.Unknown, e.message)
                }
            }
        }
        0
    }

    suspend fun flushPending() {
        // Flushes first and then waits. join suspends until runSession returns or its exception
        // has been reported.
        connection.flush()
        val job = sessionJob ?: return
        job.join()
    }
}
