package app.webrtc.signal

/** The signal server's message types, by the value each carries on the wire. */
enum class SignalType(val value: String) {
    PeerIn("PEER_IN"),
    PeerOut("PEER_OUT"),
    IceCandidate("ICE_CANDIDATE"),
    SdpOffer("SDP_OFFER"),
    SdpAnswer("SDP_ANSWER")
}
