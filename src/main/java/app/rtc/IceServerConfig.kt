/*
 * Wraps a WebRTC ICE server, given either as a ready native object or built from URLs, credentials
 * and TLS options.
 */
package app.rtc

import org.webrtc.PeerConnection

class IceServerConfig(
        val native: PeerConnection.IceServer
) {
    /**
     * Empty strings and null lists serve as defaults, and the TLS policy is mapped to its native
     * form before the builder creates the server.
     */
    constructor(
            urls: List<String?>,
            username: String = "",
            password: String = "",
            tlsCertPolicy: TlsCertPolicy = TlsCertPolicy.TlsCertPolicySecure,
            hostname: String = "",
            tlsAlpnProtocols: List<String?>? = null,
            tlsEllipticCurves: List<String?>? = null
    ) : this(
               native = PeerConnection.IceServer.builder(urls)
                       .setUsername(username)
                       .setPassword(password)
                       .setTlsCertPolicy(TlsCertPolicyMapper.toNativeTlsCertPolicy(tlsCertPolicy))
                       .setHostname(hostname)
                       .setTlsAlpnProtocols(tlsAlpnProtocols)
                       .setTlsEllipticCurves(tlsEllipticCurves)
                       .createIceServer()
    )

    override fun toString(): String = native.toString()
}
