package a4x.webrtc

import app.rtc.MediaTrackBase
import kotlin.coroutines.suspendCoroutine
import logging.Logger
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

/** A client's peer connection with the local tracks added to it (by native track id). */
class PeerConnectionHolder(val peerConnection: PeerConnection) {
    val tracks: MutableMap<String, MediaTrackBase> = mutableMapOf()

    /** An offer that receives the camera's audio and video; null when the connection fails to make one. */
    suspend fun createOffer(): SessionDescription? = runCatching {
        val constraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        }
        suspendCoroutine<SessionDescription> { peerConnection.createOffer(ContinuationSdpObserver(it), constraints) }
    }.onFailure { Logger.error("createOffer failed: ${it.message}") }.getOrNull()

    suspend fun setLocalDescription(sdp: SessionDescription) =
        suspendCoroutine<Unit> { peerConnection.setLocalDescription(ContinuationSdpObserver(it), sdp) }

    fun addTrack(track: MediaTrackBase, stream: MediaSources.UserMedia) {
        peerConnection.addTrack(track.track, listOf(stream.id))
        tracks[track.track.id()] = track
    }
}
