package app.webrtc.signal

/** What [SignalingClient] tells its delegate: peers joining/leaving, the remote SDP/ICE, and its own faults. */
interface SignalListener {
    fun onPeerJoined(id: String, role: String, name: String)

    fun onPeerLeft(id: String, role: String, name: String)

    fun handleIceCandidate(sdpMLineIndex: Int, sdpMid: String, candidate: String, sender: String)

    fun handleSdpAnswer(sdp: String, sender: String)

    /** The signal socket closed. */
    fun reportError(t: Throwable)

    /** The signal socket failed. */
    fun onError(t: Throwable)

    /** The signal socket opened. */
    fun onHeartbeat()

    /** The master did not join in time. */
    fun release()
}
