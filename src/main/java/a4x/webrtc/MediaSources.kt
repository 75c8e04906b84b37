package a4x.webrtc

import app.rtc.LocalAudioTrack
import java.util.UUID
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnectionFactory

/** The process's one PeerConnectionFactory and the local media taken from it (the microphone). */
object MediaSources {
    val factory: PeerConnectionFactory by lazy { PeerConnectionFactory.builder().createPeerConnectionFactory() }

    class UserMedia(val id: String, val tracks: List<LocalAudioTrack>)

    /** A local stream holding a microphone track when [audio] (the permission) is granted, else none. */
    fun getUserMedia(audio: Boolean): UserMedia {
        val id = UUID.randomUUID().toString()
        if (!audio) return UserMedia(id, emptyList())
        val constraints = MediaConstraints()
        val source = factory.createAudioSource(constraints)
        return UserMedia(id, listOf(LocalAudioTrack(factory.createAudioTrack("microphone-$id", source), source, constraints)))
    }
}
