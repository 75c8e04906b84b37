package streaming

import app.media.frame.Frame

/** Receives a channel's media: each frame with its index, the transfer start and its stop reason. */
interface MediaSink {
    suspend fun checkStreamTime(frame: Frame, index: Int)

    suspend fun onTimeout()

    suspend fun onStopReason(reason: Int?)
}
