/*
 * Maps the app's TlsCertPolicy onto org.webrtc's TlsCertPolicy with a switch;
 * toNativeTlsCertPolicy only forwards to mapTlsCertPolicy.
 */
package app.rtc;

import kotlin.NoWhenBranchMatchedException;

import org.webrtc.PeerConnection;

public abstract class TlsCertPolicyMapper {

    public static final PeerConnection.TlsCertPolicy toNativeTlsCertPolicy(TlsCertPolicy tlsCertPolicy) {
        return mapTlsCertPolicy(tlsCertPolicy);
    }

    public static final PeerConnection.TlsCertPolicy mapTlsCertPolicy(TlsCertPolicy tlsCertPolicy) {
        // A null policy throws NullPointerException at the switch; a constant without a case
        // reaches the default and throws NoWhenBranchMatchedException.
        switch (tlsCertPolicy) {
            case TlsCertPolicySecure:
                return PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE;
            case TlsCertPolicyInsecureNoCheck:
                return PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_INSECURE_NO_CHECK;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
