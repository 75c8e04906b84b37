/*
 * Converts org.webrtc PeerConnection state enums coming from the native side into the app's own
 * state enums. Each toPeer method forwards to a map method whose switch names each native constant
 * it knows and returns the app constant of the same meaning. Any other value reaches a default
 * that throws Kotlin's NoWhenBranchMatchedException, and a null state throws NullPointerException
 * at the switch.
 */
package app.rtc;

import kotlin.NoWhenBranchMatchedException;

import org.webrtc.PeerConnection;

public abstract class PeerStateMapper {
    /**
     * The toPeer and map variants are interchangeable; callers may use either.
     */
    public static final IceConnectionState toPeerIceConnectionState(PeerConnection.IceConnectionState state) {
        return mapIceConnectionState(state);
    }

    public static final IceGatheringState toPeerIceGatheringState(PeerConnection.IceGatheringState state) {
        return mapIceGatheringState(state);
    }

    public static final PeerConnectionState toPeerConnectionState(PeerConnection.PeerConnectionState state) {
        return mapPeerConnectionState(state);
    }

    public static final SignalingState toPeerSignalingState(PeerConnection.SignalingState state) {
        return mapSignalingState(state);
    }

    /**
     * Seven native states map by name, so DISCONNECTED becomes Disconnected; the app-side Count
     * constant has no case here and is never returned.
     */
    public static final IceConnectionState mapIceConnectionState(PeerConnection.IceConnectionState state) {
        switch (state) {
            case NEW:
                return IceConnectionState.New;
            case CHECKING:
                return IceConnectionState.Checking;
            case CONNECTED:
                return IceConnectionState.Connected;
            case COMPLETED:
                return IceConnectionState.Completed;
            case FAILED:
                return IceConnectionState.Failed;
            case DISCONNECTED:
                return IceConnectionState.Disconnected;
            case CLOSED:
                return IceConnectionState.Closed;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * NEW, GATHERING and COMPLETE become New, Gathering and Complete; each case returns at once,
     * so case order does not affect the result.
     */
    public static final IceGatheringState mapIceGatheringState(PeerConnection.IceGatheringState state) {
        switch (state) {
            case NEW:
                return IceGatheringState.New;
            case GATHERING:
                return IceGatheringState.Gathering;
            case COMPLETE:
                return IceGatheringState.Complete;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Each native value maps to the same-named app constant; a connection reported as FAILED, for
     * instance, leaves here as Failed.
     */
    public static final PeerConnectionState mapPeerConnectionState(PeerConnection.PeerConnectionState state) {
        switch (state) {
            case NEW:
                return PeerConnectionState.New;
            case CONNECTING:
                return PeerConnectionState.Connecting;
            case CONNECTED:
                return PeerConnectionState.Connected;
            case DISCONNECTED:
                return PeerConnectionState.Disconnected;
            case FAILED:
                return PeerConnectionState.Failed;
            case CLOSED:
                return PeerConnectionState.Closed;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The provisional-answer states keep their local and remote split, so HAVE_REMOTE_PRANSWER
     * becomes HaveRemotePranswer, not HaveLocalPranswer.
     */
    public static final SignalingState mapSignalingState(PeerConnection.SignalingState state) {
        switch (state) {
            case STABLE:
                return SignalingState.Stable;
            case HAVE_LOCAL_OFFER:
                return SignalingState.HaveLocalOffer;
            case HAVE_LOCAL_PRANSWER:
                return SignalingState.HaveLocalPranswer;
            case HAVE_REMOTE_OFFER:
                return SignalingState.HaveRemoteOffer;
            case HAVE_REMOTE_PRANSWER:
                return SignalingState.HaveRemotePranswer;
            case CLOSED:
                return SignalingState.Closed;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
