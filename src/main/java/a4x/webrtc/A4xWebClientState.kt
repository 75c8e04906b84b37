package a4x.webrtc

/** The states an [A4xWebClient] reports to its [A4xClientListener]. */
enum class A4xWebClientState { Idle, Connecting, Connected, Disconnected, Error }
