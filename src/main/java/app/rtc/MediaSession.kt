/*
 * Groups an RTP receiver with its transceiver, streams and an optional media track.
 */
package app.rtc

import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver

class MediaSession(
        val receiver: RtpReceiver,
        val streams: List<*>,
        val observer: MediaTrack?,
        val transceiver: RtpTransceiver
)
