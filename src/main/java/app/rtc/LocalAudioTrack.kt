/*
 * Pairs a local audio track with its source and constraints; disposing it releases the audio
 * source.
 */
package app.rtc

import org.webrtc.MediaConstraints

class LocalAudioTrack(
        android: org.webrtc.AudioTrack,
        val audioSource: org.webrtc.AudioSource,
        val constraints: MediaConstraints
) : MediaTrackBase(android = android), AudioTrack2 {
    override fun dispose() {
        audioSource.dispose()
    }
}
