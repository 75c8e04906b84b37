package streaming

import app.media.frame.Frame

/** Receives a channel's media: each frame with its payload size, the transfer start and its stop reason. */
interface MediaSink {
    suspend fun onFrame(frame: Frame, payloadSize: Int)

    suspend fun onTransferStart()

    suspend fun onStopReason(reason: Int?)
}
