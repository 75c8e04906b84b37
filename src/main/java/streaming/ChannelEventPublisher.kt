/*
 * Turns channel activity into events tagged with this publisher's channel id and hands each one to
 * a single listener callback. The media, quality and channel-info sink callbacks (frames, transfer
 * info, transfer start, stop reason and error codes) are converted into events. Other code can
 * also call the public publish methods directly for authentication, stats, congestion and
 * selection events. Nothing is delivered while preferences.enabled is false, and exceptions thrown
 * by the listener are logged instead of propagated. Frames additionally need withStreamTime and go
 * through a timestamp tracker whose state lives as long as the publisher.
 */
package streaming

import app.media.frame.Frame
import app.media.frame.MediaTimestampTracker
import logging.Logger

class ChannelEventPublisher(
    val channelId: String,
    private val eventListener: (ChannelConnectionEvent) -> Unit,
    private val preferences: ObserverPreferences,
) : MediaSink, QualitySink, ChannelInfoSink {

    /**
     * One tracker per publisher keeps accumulating frames across onFrame calls, and its
     * collections are emitted each time tryAddFrame reports true.
     */
    private val streamTimeMonitor = MediaTimestampTracker()

    /**
     * Passes the raw numeric code and message through unchanged, whereas reportProtocolError
     * always uses the ProtocolError code.
     */
    fun reportError(code: Int, message: String) =
        publishEvent(ChannelConnectionEventA4xWebRtcReport(channelId, code, message))

    /**
     * Calls the listener directly instead of going through publishEvent, so it repeats the enabled
     * check and its own logging, and the runCatching also covers exceptions thrown by the tracker.
     */
    override suspend fun onFrame(frame: Frame, payloadSize: Int) {
        // Both flags must be true; for example, default preferences (enabled true, withStreamTime
        // false) return here on every frame before the tracker sees it.
        if (!preferences.enabled || !preferences.withStreamTime)
            return
        runCatching {
            if (streamTimeMonitor.tryAddFrame(frame, payloadSize)) {
                eventListener(
                    StreamTimeMonitorEvent(
                        channelId = channelId,
                        data = streamTimeMonitor.getCollections(),
                    )
                )
            }
        }.onFailure {
            Logger.error(
                "[$channelId] publish event failed, " +
                    "type: StreamTimeMonitor" +
                    ", err: ${it.stackTraceToString()}"
            )
        }
    }

    override suspend fun onTransfer(info: MediaChannelInfo) {
        publishTransfer(info)
    }

    fun publishAudioStats(data: ChannelConnectionRemoteAudioStats) = publishEvent(
        ChannelConnectionEventAudioStats(
            channelId = channelId,
            data = data,
        )
    )

    fun publishAuthenticationStart(connectionType: String) = publishEvent(
        ChannelConnectionEventAuthenticationStart(
            channelId = channelId,
            connectionType = connectionType,
        )
    )

    fun publishAuthenticationSuccess() = publishEvent(
        ChannelConnectionEventAuthenticationSuccess(
            channelId = channelId,
        )
    )

    /**
     * A null reason is still published, and its message reads "Transfer stop reason: null.".
     */
    override suspend fun onStopReason(reason: Int?) {
        publishTransferStop("Transfer stop reason: $reason.")
    }

    fun publishSelectChannel(data: streaming.SelectChannelInfo) = publishEvent(
        SelectChannelRequestEvent(
            channelId = channelId,
            data = data,
        )
    )

    /**
     * Every incoming code becomes a ProtocolError event, so the received number survives only
     * inside the message text.
     */
    override fun onErrorCode(code: Int) {
        reportProtocolError("Received the error code($code) sent by the other end!")
    }

    override suspend fun onTransferStart() {
        publishTransferStart()
    }

    fun publishTransfer(info: MediaChannelInfo) = publishEvent(
        SelectChannelResponseEvent(
            channelId = channelId,
            data = info,
        )
    )

    fun publishProtocolError(code: ChannelConnectionErrorCode, message: String?) = publishEvent(
        ChannelConnectionEventError(
            channelId = channelId,
            code = code,
            message = message,
        )
    )

    fun publishTransferStart() = publishEvent(
        ChannelConnectionEventMediaTransferStart(
            channelId = channelId,
        )
    )

    fun publishTransferStop(message: String?) = publishEvent(
        ChannelConnectionEventMediaTransferStop(
            channelId = channelId,
            message = message,
        )
    )

    fun publishCongestion(timestamp: Long) = publishEvent(
        ChannelConnectionEventNetworkCongested(
            channelId = channelId,
            timestamp = timestamp,
        )
    )

    fun publishNetworkRecovered(congestionStartAt: Long, congestionDuration: Long) =
        publishEvent(
            NetworkRecoveredEvent(
                channelId = channelId,
                congestionStartAt = congestionStartAt,
                congestionDuration = congestionDuration,
            )
        )

    fun publishNetworkTimeout(congestionStartAt: Long, congestionDuration: Long) =
        publishEvent(
            NetworkTimeoutEvent(
                channelId = channelId,
                congestionStartAt = congestionStartAt,
                congestionDuration = congestionDuration,
            )
        )

    fun reportProtocolError(message: String) = publishProtocolError(
        ChannelConnectionErrorCode.ProtocolError,
        message = message,
    )

    fun publishVideoStats(data: ChannelConnectionRemoteVideoStats) = publishEvent(
        VideoStatsEvent(
            channelId = channelId,
            data = data,
        )
    )

    /**
     * Every publish method funnels through here, so when enabled is false the event is built by
     * the caller and then dropped silently. A throwing listener is logged with the event type name
     * and never rethrown, so callers cannot detect delivery failures.
     */
    fun publishEvent(event: ChannelConnectionEvent) {
        if (preferences.enabled) {
            runCatching {
                eventListener(event)
            }.onFailure {
                Logger.error(
                    "[$channelId] publish event failed, " +
                        "type: ${event.eventType.name}, " +
                        "err: ${it.stackTraceToString()}"
                )
            }
        }
    }
}
