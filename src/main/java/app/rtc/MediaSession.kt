package app.rtc

/**
 * Groups one receiver with its streams and transceiver; the observer may be null.
 */
class MediaSession(
        val receiver: RtpReceiver,
        val streams: List<*>,
        val observer: MediaTrack?,
        val transceiver: RtpTransceiver
)
