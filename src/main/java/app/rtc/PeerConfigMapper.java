/*
 * Translates the app's peer connection configuration enums into their org.webrtc PeerConnection
 * counterparts. Each public toNative method forwards to a map method holding a switch with one
 * case per app constant, matched by meaning, so MaxBundle becomes MAXBUNDLE. The default branch
 * throws Kotlin's NoWhenBranchMatchedException, reachable only by a constant added without a case,
 * and a null argument throws NullPointerException at the switch before any case is checked.
 */
package app.rtc;

import kotlin.NoWhenBranchMatchedException;

import org.webrtc.PeerConnection;

public abstract class PeerConfigMapper {

    /**
     * The toNative and map methods give identical results and are both public, so either name can
     * be called.
     */
    public static final PeerConnection.BundlePolicy toNativeBundlePolicy(BundlePolicy bundlePolicy) {
        return mapBundlePolicy(bundlePolicy);
    }

    public static final PeerConnection.ContinualGatheringPolicy toNativeContinualGatheringPolicy(ContinualGatheringPolicy continualGatheringPolicy) {
        return mapContinualGatheringPolicy(continualGatheringPolicy);
    }

    public static final PeerConnection.IceTransportsType toNativeIceTransportsType(IceTransportPolicy iceTransportPolicy) {
        return mapIceTransportsType(iceTransportPolicy);
    }

    public static final PeerConnection.KeyType toNativeKeyType(KeyType keyType) {
        return mapKeyType(keyType);
    }

    public static final PeerConnection.RtcpMuxPolicy toNativeRtcpMuxPolicy(RtcpMuxPolicy rtcpMuxPolicy) {
        return mapRtcpMuxPolicy(rtcpMuxPolicy);
    }

    public static final PeerConnection.TcpCandidatePolicy toNativeTcpCandidatePolicy(TcpCandidatePolicy tcpCandidatePolicy) {
        return mapTcpCandidatePolicy(tcpCandidatePolicy);
    }

    /**
     * Example: Balanced gives BALANCED. A fourth BundlePolicy constant added without a case here
     * still compiles and then throws at runtime.
     */
    public static final PeerConnection.BundlePolicy mapBundlePolicy(BundlePolicy bundlePolicy) {
        switch (bundlePolicy) {
            case Balanced:
                return PeerConnection.BundlePolicy.BALANCED;
            case MaxBundle:
                return PeerConnection.BundlePolicy.MAXBUNDLE;
            case MaxCompat:
                return PeerConnection.BundlePolicy.MAXCOMPAT;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The native names add underscores, GatherOnce to GATHER_ONCE and GatherContinually to
     * GATHER_CONTINUALLY, so renaming on either side means editing this switch by hand.
     */
    public static final PeerConnection.ContinualGatheringPolicy mapContinualGatheringPolicy(ContinualGatheringPolicy continualGatheringPolicy) {
        switch (continualGatheringPolicy) {
            case GatherOnce:
                return PeerConnection.ContinualGatheringPolicy.GATHER_ONCE;
            case GatherContinually:
                return PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * All four IceTransportPolicy constants have a case; the names differ only in letter case, so
     * NoHost becomes NOHOST.
     */
    public static final PeerConnection.IceTransportsType mapIceTransportsType(IceTransportPolicy iceTransportPolicy) {
        switch (iceTransportPolicy) {
            case None:
                return PeerConnection.IceTransportsType.NONE;
            case Relay:
                return PeerConnection.IceTransportsType.RELAY;
            case NoHost:
                return PeerConnection.IceTransportsType.NOHOST;
            case All:
                return PeerConnection.IceTransportsType.ALL;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * RSA and ECDSA keep their names on both sides, so the mapping is a pure rename into the
     * native enum.
     */
    public static final PeerConnection.KeyType mapKeyType(KeyType keyType) {
        switch (keyType) {
            case RSA:
                return PeerConnection.KeyType.RSA;
            case ECDSA:
                return PeerConnection.KeyType.ECDSA;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Negotiate gives NEGOTIATE and Require gives REQUIRE; these two cases cover every
     * RtcpMuxPolicy constant.
     */
    public static final PeerConnection.RtcpMuxPolicy mapRtcpMuxPolicy(RtcpMuxPolicy rtcpMuxPolicy) {
        switch (rtcpMuxPolicy) {
            case Negotiate:
                return PeerConnection.RtcpMuxPolicy.NEGOTIATE;
            case Require:
                return PeerConnection.RtcpMuxPolicy.REQUIRE;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Enabled gives ENABLED and Disabled gives DISABLED; any further TcpCandidatePolicy constant
     * would reach the throwing default.
     */
    public static final PeerConnection.TcpCandidatePolicy mapTcpCandidatePolicy(TcpCandidatePolicy tcpCandidatePolicy) {
        switch (tcpCandidatePolicy) {
            case Enabled:
                return PeerConnection.TcpCandidatePolicy.ENABLED;
            case Disabled:
                return PeerConnection.TcpCandidatePolicy.DISABLED;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
