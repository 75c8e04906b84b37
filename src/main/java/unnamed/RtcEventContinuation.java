/*
 * Runs one of five remote-media callback bodies as a suspendable lambda, chosen by caseIndex.
 * Index 0 handles the first remote video frame, 1 a remote audio state change, 2 remote audio
 * transport stats, and 3 a remote video state change; any other index handles remote video
 * transport stats. The four int fields mean different things in each case. invoke uses create to
 * make a copy bound to the given continuation and then runs invokeSuspend on that copy. Cases 0, 1
 * and 3 pass work to the play source held by the handler's listener, and they return null when no
 * listener is set.
 */
package unnamed;

import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RtcEventContinuation extends LambdaBase implements Action2 {
    /**
     * Picks the branch in create, invoke and invokeSuspend. Any value other than 0 to 3 takes the
     * default branch, which is video transport stats.
     */
    public final int caseIndex;
    public final int elapsedMs;
    public final AgoraRtcEventHandler handler;
    public final int reason;
    public final int state;
    public final int uid;

    public RtcEventContinuation(int state, int reason, AgoraRtcEventHandler handler, int uid, int elapsedMs, Continuation continuation, int caseIndex) {
        super(1, continuation);
        this.caseIndex = caseIndex;
        this.state = state;
        this.reason = reason;
        this.handler = handler;
        this.uid = uid;
        this.elapsedMs = elapsedMs;
    }

    /**
     * Differs from the constructor above only in where handler sits in the parameter list. create
     * uses this one for cases 0, 2 and the default, so both constructors must keep filling the
     * same fields.
     */
    public RtcEventContinuation(AgoraRtcEventHandler handler, int state, int reason, int uid, int elapsedMs, Continuation continuation, int caseIndex) {
        super(1, continuation);
        this.caseIndex = caseIndex;
        this.handler = handler;
        this.state = state;
        this.reason = reason;
        this.uid = uid;
        this.elapsedMs = elapsedMs;
    }

    @Override // unnamed.LambdaBase
    public final Continuation create(Continuation continuation) {
        // Copies every field and the same caseIndex into a new instance bound to continuation. The
        // branches differ only in which constructor argument order they call.
        switch (caseIndex) {
            case 0:
                return new RtcEventContinuation(this.handler, this.state, this.reason, this.uid, this.elapsedMs, continuation,0);
            case 1:
                return new RtcEventContinuation(this.state, this.reason, this.handler, this.uid, this.elapsedMs, continuation,1);
            case 2:
                return new RtcEventContinuation(this.handler, this.state, this.reason, this.uid, this.elapsedMs, continuation,2);
            case 3:
                return new RtcEventContinuation(this.state, this.reason, this.handler, this.uid, this.elapsedMs, continuation,3);
            default :
                return new RtcEventContinuation(this.handler, this.state, this.reason, this.uid, this.elapsedMs, continuation,4);
        }
    }

    @Override // unnamed.Action2
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // The body never runs on this instance. A fresh copy starts with Unit as its
                // initial result.
                return ((RtcEventContinuation)create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((RtcEventContinuation)create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((RtcEventContinuation)create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((RtcEventContinuation)create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((RtcEventContinuation)create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override // unnamed.LambdaBase
    public final Object invokeSuspend(Object obj) {
        switch (caseIndex) {
            case 0:
                // If obj is a failed Result, throwOnFailure rethrows it before anything is logged.
                ResultKt.throwOnFailure(obj);
                // Here state is the uid, reason and uid make up the size (reason x uid), and
                // elapsedMs is the delay.
                TaggedLogger.logInfo(this.handler.logger, "First remote video frame: uid:" + this.state + ", size:" + this.reason + "x" + this.uid + ", elapsedMs=" + this.elapsedMs);
                SwitchingProvider switchingProvider = this.handler.listener;
                // Without a listener nothing is launched, and the method returns null instead of
                // Unit.
                if (switchingProvider != null) {
                    AgoraRtcPlaySource frameSource = (AgoraRtcPlaySource) switchingProvider.state;
                    // Launches a FirstFrameTask with the frame size on the play source held in the
                    // listener's state.
                    frameSource.launch(new FirstFrameTask(frameSource, this.reason, this.uid, null));
                    return Unit.INSTANCE;
                }
                return null;
            case 1:
                ResultKt.throwOnFailure(obj);
                RemoteAudioState.Companion.getClass();
                // Searches linearly for the RemoteAudioState whose type equals state. If none
                // matches, audioState stays null and is logged as "null".
                Iterator iterator = ((EntryList2) RemoteAudioState.getEntries()).iterator();
                Object audioStateEntry;
                while (true) {
                    EnumIterator enumIterator = (EnumIterator) iterator;
                    if (!enumIterator.hasNext()) {
                        audioStateEntry = null;
                        break;
                    }
                    audioStateEntry = enumIterator.next();
                    if (((RemoteAudioState) audioStateEntry).getType() == this.state) {
                        break;
                    }
                }
                RemoteAudioState audioState = (RemoteAudioState) audioStateEntry;
                RemoteAudioStateReason.Companion.getClass();
                // Runs the same search for the reason code. An unknown code logs the name as null,
                // but the raw code is still printed.
                Iterator iterator2 = ((EntryList2) RemoteAudioStateReason.getEntries()).iterator();
                Object audioReasonEntry;
                while (true) {
                    EnumIterator enumIterator2 = (EnumIterator) iterator2;
                    if (!enumIterator2.hasNext()) {
                        audioReasonEntry = null;
                        break;
                    }
                    audioReasonEntry = enumIterator2.next();
                    if (((RemoteAudioStateReason) audioReasonEntry).getReason() == this.reason) {
                        break;
                    }
                }
                RemoteAudioStateReason audioReason = (RemoteAudioStateReason) audioReasonEntry;
                TaggedLogger taggedLogger = this.handler.logger;
                String audioReasonName = audioReason != null ? audioReason.name() : null;
                TaggedLogger.logInfo(taggedLogger, "Remote audio state changed: state:" + audioState + "(" + this.state + "), uid:" + this.uid + ", reason:" + audioReasonName + "(" + this.reason + "), elapsedMs:" + this.elapsedMs);
                SwitchingProvider switchingProvider2 = this.handler.listener;
                if (switchingProvider2 != null) {
                    // Acts only on the Starting state, and only when the source is not already
                    // Streaming, by launching a PlaySourceTask. A Starting event that arrives
                    // while the source is Streaming is only logged.
                    if (audioState == RemoteAudioState.Starting) {
                        AgoraRtcPlaySource audioSource = (AgoraRtcPlaySource) switchingProvider2.state;
                        if (audioSource.state != ConnectionState6.Streaming) {
                            audioSource.launch(new PlaySourceTask(audioSource, null, 1));
                        }
                    }
                    return Unit.INSTANCE;
                }
                return null;
            case 2:
                ResultKt.throwOnFailure(obj);
                // The fields are reused here: state is the uid, reason the delay, uid the lost
                // count and elapsedMs the received bitrate.
                TaggedLogger.logInfo(this.handler.logger, "Remote audio transport stats: uid:" + this.state + ", delay:" + this.reason + ", lost:" + this.uid + ", rxKbr:" + this.elapsedMs);
                return Unit.INSTANCE;
            case 3:
                ResultKt.throwOnFailure(obj);
                RemoteVideoState.Companion.getClass();
                // Maps the state and reason codes to RemoteVideoState and RemoteVideoStateReason
                // in the same way as the audio case. Unknown codes become null.
                Iterator iterator3 = ((EntryList2) RemoteVideoState.getEntries()).iterator();
                Object videoStateEntry;
                while (true) {
                    EnumIterator enumIterator3 = (EnumIterator) iterator3;
                    if (!enumIterator3.hasNext()) {
                        videoStateEntry = null;
                        break;
                    }
                    videoStateEntry = enumIterator3.next();
                    if (((RemoteVideoState) videoStateEntry).getState() == this.state) {
                        break;
                    }
                }
                RemoteVideoState videoState = (RemoteVideoState) videoStateEntry;
                RemoteVideoStateReason.Companion.getClass();
                Iterator iterator4 = ((EntryList2) RemoteVideoStateReason.getEntries()).iterator();
                Object videoReasonEntry;
                while (true) {
                    EnumIterator enumIterator4 = (EnumIterator) iterator4;
                    if (!enumIterator4.hasNext()) {
                        videoReasonEntry = null;
                        break;
                    }
                    videoReasonEntry = enumIterator4.next();
                    if (((RemoteVideoStateReason) videoReasonEntry).getReason() == this.reason) {
                        break;
                    }
                }
                RemoteVideoStateReason videoReason = (RemoteVideoStateReason) videoReasonEntry;
                TaggedLogger taggedLogger2 = this.handler.logger;
                String videoReasonName = videoReason != null ? videoReason.name() : null;
                TaggedLogger.logInfo(taggedLogger2, "Remote video state changed: state:" + videoState + "(" + this.state + "), uid:" + this.uid + ", reason:" + videoReasonName + "(" + this.reason + "), elapsedMs:" + this.elapsedMs);
                SwitchingProvider switchingProvider3 = this.handler.listener;
                if (switchingProvider3 != null) {
                    AgoraRtcPlaySource session = (AgoraRtcPlaySource)switchingProvider3.state;
                    TaggedLogger taggedLogger3 = session.logger;
                    Dispatcher dispatcher = session.dispatcher;
                    TaggedLogger.logInfo(taggedLogger3, "uid:" + this.uid + " Remote video state change to " + videoState + ", reason: " + videoReason);
                    // A null state becomes -1, which matches no branch below. Otherwise the switch
                    // map turns the enum ordinal into the numbers compared below.
                    int ordinal = videoState == null ? -1 : PlaySourceSwitchMaps.$SwitchMap$unnamed$RemoteVideoState[videoState.ordinal()];
                    // For values 1 or 2, an EngineAction is launched on the session's dispatcher,
                    // but only if the session is not Streaming and either a frame has been
                    // rendered or the channel parameter count is positive. A null channel
                    // parameter counts as 0.
                    if (ordinal == 1 || ordinal == 2) {
                        ChannelParam channelParam;
                        // The channel parameters are only queried while no frame has been rendered yet.
                        if ((session.state != ConnectionState6.Streaming) && (session.firstFrameRendered || ((((channelParam = session.getChannelParam()) != null ? channelParam.count : 0) > 0)))) {
                            CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, dispatcher, null, new EngineAction(session, null,0), 2);
                        } else if (!session.firstFrameRendered) {
                            TaggedLogger.logInfo(taggedLogger3, "Ignore remote video state=" + videoState + " before first frame is rendered.");
                        }
                    } else if ((ordinal == 3 || ordinal == 4) && session.state != ConnectionState6.Error) {
                        CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, dispatcher, null, new EngineErrorAction(session, videoState, null, 8), 2);
                    }
                    return Unit.INSTANCE;
                }
                return null;
            default:
                ResultKt.throwOnFailure(obj);
                // Uses the same field meanings as the audio stats case: uid, delay, lost count and
                // received bitrate.
                TaggedLogger.logInfo(this.handler.logger, "Remote video transport stats: uid:" + this.state + ", delay:" + this.reason + ", lost:" + this.uid + ", rxKbr:" + this.elapsedMs);
                return Unit.INSTANCE;
        }
    }
}
