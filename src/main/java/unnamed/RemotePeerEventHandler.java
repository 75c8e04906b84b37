/*
 * Runs one of five actions for an RTC event handler, chosen by getCode: a first remote audio
 * frame, two remote audio notices, a remote peer joining, and a peer going offline. Each action
 * reads the handler's logger, connection and listener. When a listener is present, its state is an
 * AgoraRtcPlaySource, which gets a job or a launched coroutine. invoke builds a fresh copy bound
 * to the given continuation through create and runs that copy's invokeSuspend. Each action returns
 * Unit when the last object it touches is present and null otherwise, and none of them suspends.
 */
package unnamed;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RemotePeerEventHandler
    extends SuspendLambda
    implements Function1
{
    /**
     * Its meaning depends on getCode: it is a peer uid in codes 0 to 3 and a numeric offline
     * reason code in the default action.
     */
    public final int param;

    /**
     * It is the elapsed time in codes 0 and 3, the second argument to notifyRemoteAudio in codes 1
     * and 2, and the peer uid in the default action.
     */
    public final int uid;

    public final AgoraRtcEventHandler invokeSuspend;

    /**
     * Selects the action: values 0 to 3 pick the matching case, and any other value runs the
     * offline action.
     */
    public final int getCode;

    /**
     * Always sets getCode to 4, so instances built here run the offline action. Its argument order
     * differs from the other constructor.
     */
    public RemotePeerEventHandler(int param, AgoraRtcEventHandler invokeSuspend, Continuation completion, int uid) {
        super(1, completion);
        this.getCode = 4;
        this.param = param;
        this.invokeSuspend = invokeSuspend;
        this.uid = uid;
    }

    public RemotePeerEventHandler(
            AgoraRtcEventHandler param,
            int param2,
            int param3,
            Continuation continuation,
            int getCode)
    {
        // Takes the code explicitly; create uses this constructor to copy codes 0 to 3.
        super(1, continuation);
        this.getCode = getCode;
        this.invokeSuspend = param;
        this.param = param2;
        this.uid = param3;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        switch (this.getCode) {
            // Each copy keeps the handler, param, uid and code and takes the new continuation, so
            // codes 0 to 3 keep their value.
            case 0:
                return new RemotePeerEventHandler(
                        this.invokeSuspend,
                        this.param,
                        this.uid,
                        continuation,
                        0);
            case 1:
                return new RemotePeerEventHandler(
                        this.invokeSuspend,
                        this.param,
                        this.uid,
                        continuation,
                        1);
            case 2:
                return new RemotePeerEventHandler(
                        this.invokeSuspend,
                        this.param,
                        this.uid,
                        continuation,
                        2);
            case 3:
                return new RemotePeerEventHandler(
                        this.invokeSuspend,
                        this.param,
                        this.uid,
                        continuation,
                        3);
            // Any other code goes through the four-argument constructor, so the copy's code
            // becomes 4 whatever it was before.
            default:
                return new RemotePeerEventHandler(
                        this.param,
                        this.invokeSuspend,
                        continuation,
                        this.uid);
        }
    }

    @Override
    public final Object invoke(Object p1) {
        Continuation continuation = (Continuation) p1;
        // All branches do the same thing: build a copy for the continuation and run it with Unit
        // as the outcome.
        switch (this.getCode) {
            case 0:
                return ((RemotePeerEventHandler) create(continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((RemotePeerEventHandler) create(continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((RemotePeerEventHandler) create(continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((RemotePeerEventHandler) create(continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((RemotePeerEventHandler) create(continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        int getCode = this.getCode;
        // Every launch below uses EmptyCoroutineScope.INSTANCE as its scope.
        EmptyCoroutineScope scope = EmptyCoroutineScope.INSTANCE;
        // The local names mirror the fields: it is param, count is uid and result is the handler.
        int it = this.param;
        AgoraRtcEventHandler result = this.invokeSuspend;
        int count = this.uid;
        switch (getCode) {
            case 0: {
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.a.b(outcome);
                // Logs param as the uid and the uid field as elapsed milliseconds. It then starts
                // an ActionChain job on the play source if a listener exists.
                TaggedLogger.logInfo(result.logger, "First remote audio frame: uid:" + it + ", elapsedMs=" + count);
                SwitchingProvider listener = result.listener;
                Unit unit;
                if (listener != null) {
                    // listener.state is cast to AgoraRtcPlaySource, so any other type there throws
                    // ClassCastException.
                    AgoraRtcPlaySource playSource = (AgoraRtcPlaySource) listener.state;
                    playSource.startJob(new ActionChain(playSource, null, 0));
                    unit = Unit.INSTANCE;
                } else {
                    unit = null;
                }
                return unit;
            }
            case 1: {
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.a.b(outcome);
                ChannelHandleInfo connection = result.connection;
                Unit unit;
                if (connection != null) {
                    // Passes param and uid on with false; case 2 is identical except that it
                    // passes true.
                    connection.notifyRemoteAudio(it, count, false);
                    unit = Unit.INSTANCE;
                } else {
                    unit = null;
                }
                return unit;
            }
            case 2: {
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.a.b(outcome);
                ChannelHandleInfo connection = result.connection;
                Unit unit;
                if (connection != null) {
                    connection.notifyRemoteAudio(it, count, true);
                    unit = Unit.INSTANCE;
                } else {
                    unit = null;
                }
                return unit;
            }
            case 3: {
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.a.b(outcome);
                // Here it is the joining peer's uid and count is the elapsed time. The connection
                // log and the joined flag are handled before any listener work.
                ChannelHandleInfo connection = result.connection;
                if (connection != null) {
                    TaggedLogger logger = connection.logger;
                    ClientSession cli = connection.session;
                    int cliUid = cli.uid;
                    boolean joined = cli.joined;
                    boolean deviceJoined = cli.deviceJoined;
                    TaggedLogger.logInfo(logger, CaptureSessionUtils.buildPeerLog(it, "onRemotePeerOut: uid=", cliUid, ", cli.uid:", ", cli.joined:").append(joined)
                            .append(", dev.joined:").append(deviceJoined).append(", elapsed:").append(count).toString());
                    // Only uid 10000 marks the client session as joined; other peers are logged
                    // without changing it.
                    if (it == 10000) {
                        cli.setJoined(true);
                    }
                }
                SwitchingProvider listener = result.listener;
                Unit unit;
                if (listener != null) {
                    AgoraRtcPlaySource playSource = (AgoraRtcPlaySource) listener.state;
                    // The device's uid is 10000 once a channel is set up
                    Integer deviceUid;
                    if (playSource.getChannelParam() != null) {
                        deviceUid = 10000;
                    } else {
                        deviceUid = null;
                    }
                    TaggedLogger logger = playSource.logger;
                    // With no channel set, deviceUid is null, so every peer takes the other-client
                    // branch; with a channel, only uid 10000 takes the device branch.
                    if (deviceUid == null || it != deviceUid.intValue()) {
                        ClientSession channelParam = playSource.getChannelParam();
                        TaggedLogger.logInfo(logger,
                                "Other client joined: uid=" + it + ", myUid="
                                + String.valueOf(channelParam != null ? Integer.valueOf(channelParam.uid) : null));
                    } else {
                        TaggedLogger.logInfo(logger, "Device joined");
                        // The EngineUpdate code depends on login state: 2 when rtcLoggedIn is true
                        // and 1 otherwise. For example, uid 10000 joining before login launches
                        // EngineUpdate with 1.
                        if (playSource.rtcLoggedIn) {
                            CoroutineLauncher.launch(scope, null, null, new EngineUpdate(playSource, null, 2), 3);
                        } else {
                            CoroutineLauncher.launch(scope, null, null, new EngineUpdate(playSource, null, 1), 3);
                        }
                    }
                    unit = Unit.INSTANCE;
                } else {
                    unit = null;
                }
                // A missing listener gives null even when the connection was updated above.
                return unit;
            }
            default: {
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                kotlin.a.b(outcome);
                // In this action the roles swap: it holds the offline reason code and count holds
                // the peer uid. The search takes the first UserOfflineReason whose getCode equals
                // it, or null if none matches.
                Iterator iterator = UserOfflineReason.getEntries().iterator();
                Object next;
                do {
                    if (!iterator.hasNext()) {
                        next = null;
                        break;
                    }
                    next = iterator.next();
                } while (((UserOfflineReason) next).getCode() != it);
                UserOfflineReason userOfflineReason = (UserOfflineReason) next;
                // A null reason prints as null with the raw code in brackets, so unknown codes are
                // still logged.
                TaggedLogger.logInfo(result.logger,
                        CaptureSessionUtils.buildReasonLog(count, "User offline: uid:", ", reason:", userOfflineReason != null ? userOfflineReason.name() : null, "(").append(it)
                        .append(")").toString());
                ChannelHandleInfo connection = result.connection;
                if (connection != null) {
                    TaggedLogger logger = connection.logger;
                    ClientSession cli = connection.session;
                    int cliUid = cli.uid;
                    boolean joined = cli.joined;
                    boolean deviceJoined = cli.deviceJoined;
                    String reasonName;
                    if (userOfflineReason != null) {
                        reasonName = userOfflineReason.name();
                    } else {
                        reasonName = null;
                    }
                    TaggedLogger.logInfo(logger, CaptureSessionUtils.buildPeerLog(count, "onRemotePeerOut: uid=", cliUid, ", cli.uid:", ", cli.joined:").append(joined)
                            .append(", dev.joined:").append(deviceJoined).append(", reason:").append(reasonName).toString());
                    // Only uid 10000 clears the session's joined flag.
                    if (count == 10000) {
                        cli.setJoined(false);
                    }
                }
                SwitchingProvider listener = result.listener;
                Unit unit;
                if (listener != null) {
                    AgoraRtcPlaySource playSource = (AgoraRtcPlaySource) listener.state;
                    Integer deviceUid;
                    if (playSource.getChannelParam() != null) {
                        deviceUid = 10000;
                    } else {
                        deviceUid = null;
                    }
                    TaggedLogger logger = playSource.logger;
                    // Applies the same device test as the join action, but to count, which is the
                    // uid in this action.
                    if (deviceUid == null || count != deviceUid.intValue()) {
                        ClientSession channelParam = playSource.getChannelParam();
                        Integer myUid = channelParam != null ? Integer.valueOf(channelParam.uid) : null;
                        String reasonName = userOfflineReason != null ? userOfflineReason.name() : null;
                        Integer reasonCode = userOfflineReason != null ? Integer.valueOf(userOfflineReason.getCode()) : null;
                        TaggedLogger.logInfo(logger,
                                "Other client leaved: uid=" + count + ", myUid=" + myUid + ", reason=" + reasonName + "("
                                + reasonCode + ")");
                    } else {
                        TaggedLogger.logInfo(logger,
                                "Device leaved: reason=" + (userOfflineReason != null ? userOfflineReason.name() : null) + "("
                                + String.valueOf(userOfflineReason != null ? Integer.valueOf(userOfflineReason.getCode()) : null) + ")");
                        // The reason, which is null for an unknown code, is passed to
                        // EngineErrorAction along with the play source and 9.
                        CoroutineLauncher.launch(scope, null, null, new EngineErrorAction(playSource, userOfflineReason, null, 9), 3);
                    }
                    unit = Unit.INSTANCE;
                } else {
                    unit = null;
                }
                return unit;
            }
        }
    }
}
