/*
 * One suspend-lambda class whose kind field picks among ten jobs: logging and forwarding call
 * statistics for a SessionController, ConnectionSession or EventEmitter, and closing a camera
 * device, a capture session or repeating requests. invoke builds a fresh copy through create with
 * the given continuation and runs invokeSuspend once with Unit, and the branch chosen there casts
 * target and payload to the types that match kind. Remote stats branches 2 and 3 may start further
 * jobs of kinds 5 and 6 on the session, but only when its config's feature flags are present and
 * enabled.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StatsSuspendLambda extends deb implements sn5 {
    /**
     * target and payload are untyped; each kind fixes their real types, and a mismatched pair
     * fails with ClassCastException in create or invokeSuspend.
     */
    public final Object target;
    public final Object payload;
    /**
     * Values 0 to 8 select a branch; any other value falls to the default, the repeating-request
     * stop path.
     */
    public final int kind;

    public StatsSuspendLambda(Object t, Object p, Continuation continuation, int kind) {
        super(1, continuation);
        this.kind = kind;
        this.target = t;
        this.payload = p;
    }

    @Override
    public final Continuation create(Continuation completion) {
        // Rebuilds an instance of the same kind with a new completion; kinds outside 0 to 8 are
        // rebuilt as kind 9, which invokeSuspend also handles in its default branch.
        switch (kind) {
            case 0: return new StatsSuspendLambda((SessionController) target, (LocalAudioStats) payload, completion, 0);
            case 1: return new StatsSuspendLambda((SessionController) target, (LocalVideoStats) payload, completion, 1);
            case 2: return new StatsSuspendLambda((SessionController) target, (RemoteAudioStats) payload, completion, 2);
            case 3: return new StatsSuspendLambda((SessionController) target, (RemoteVideoStats) payload, completion, 3);
            case 4: return new StatsSuspendLambda((ConnectionSession) target, (String) payload, completion, 4);
            case 5: return new StatsSuspendLambda((EventEmitter) target, (RemoteAudioStats) payload, completion, 5);
            case 6: return new StatsSuspendLambda((EventEmitter) target, (RemoteVideoStats) payload, completion, 6);
            case 7: return new StatsSuspendLambda((CameraDevice) target, (CameraState) payload, completion, 7);
            case 8: return new StatsSuspendLambda((CameraSessionWrapper) target, (CaptureSessionHolder) payload, completion, 8);
            default: return new StatsSuspendLambda((CameraSessionWrapper) target, (RepeatingRequestHolder) payload, completion, 9);
        }
    }

    @Override
    public final Object invoke(Object p1) {
        // Every branch does the same thing: a fresh copy per call, so target and payload are
        // shared but each run gets its own instance.
        switch (kind) {
            case 0: return ((StatsSuspendLambda) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
            case 1: return ((StatsSuspendLambda) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
            case 2: return ((StatsSuspendLambda) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
            case 3: return ((StatsSuspendLambda) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
            case 4: return ((StatsSuspendLambda) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
            case 5: return ((StatsSuspendLambda) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
            case 6: return ((StatsSuspendLambda) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
            case 7: return ((StatsSuspendLambda) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
            case 8: return ((StatsSuspendLambda) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
            default: return ((StatsSuspendLambda) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (kind) {
            case 0:
                un6.getCOROUTINE_SUSPENDED();
                // throwOnFailure rethrows if obj carries a failed Result, so a failed resumption
                // never reaches the work below; every branch starts this way.
                ResultKt.throwOnFailure(obj);
                TaggedLogger.logInfo(((SessionController) target).logger, "Local audio stats: " + ((LocalAudioStats) payload));
                return Unit.INSTANCE;
            case 1:
                un6.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                TaggedLogger.logInfo(((SessionController) target).logger, "Local video stats: " + ((LocalVideoStats) payload));
                return Unit.INSTANCE;
            case 2:
                un6.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                SessionController controller = (SessionController) target;
                TaggedLogger.logInfo(controller.logger, "Remote audio stats: " + ((RemoteAudioStats) payload));
                // Without a listener the branch returns null instead of Unit, after the stats have
                // already been logged.
                SwitchingProvider listener = controller.listener;
                if (listener != null) {
                    RemoteAudioStats audioStats = (RemoteAudioStats) payload;
                    if (audioStats != null) {
                        // listener.state is cast to ConnectionSession, whose config and feature
                        // flags gate the forwarding.
                        ConnectionSession session = (ConnectionSession) listener.state;
                        AppSettings config = session.config;
                        if (config != null) {
                            FeatureFlags flags = config.featureFlags;
                            // Forwarding needs config, featureFlags and enabled all present and
                            // true; any missing link silently skips it.
                            if (flags != null && flags.enabled) {
                                EventEmitter engine = session.engine;
                                // Hands the remote audio stats to the engine as a kind 5 job,
                                // which builds and dispatches an AudioStatsEvent.
                                session.startJob(new StatsSuspendLambda(engine, audioStats, null, 5));
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                return null;
            case 3:
                un6.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                // Unlike kind 2, remote video stats are not logged here.
                SwitchingProvider listener2 = ((SessionController) target).listener;
                if (listener2 != null) {
                    RemoteVideoStats videoStats = (RemoteVideoStats) payload;
                    ConnectionSession session2 = (ConnectionSession) listener2.state;
                    if (videoStats != null) {
                        // Prefer the primary id, fall back to the secondary one; non-positive ids are ignored
                        Integer candidateUid = videoStats.uid;
                        // Example: uid 7 is used as is; uid 0 with fallbackUid 42 uses 42; uid -1
                        // with fallbackUid 0 leaves no id, so no callback runs.
                        if (candidateUid <= 0) {
                           candidateUid = null;
                        }
                        if (candidateUid == null) {
                            candidateUid = videoStats.fallbackUid;
                            if (candidateUid <= 0) {
                                candidateUid = null;
                            }
                        }
                        if (candidateUid != null) {
                            try {
                                // The session listener receives the id widened to long; a missing
                                // listener is simply skipped.
                                sn5 callback = session2.listener;
                                Unit unit;
                                if (callback != null) {
                                    callback.invoke((long) candidateUid.intValue());
                                    unit = Unit.INSTANCE;
                                } else {
                                    unit = null;
                                }
                                Result.constructor_impl(unit);
                            } catch (Throwable th) {
                                Diagnostics.reportFailure(th);
                            }
                        }
                        // This gate runs whether or not an id was found, so stats with no usable
                        // id can still be forwarded as a kind 6 job.
                        AppSettings config2 = session2.config;
                        if (config2 != null) {
                            FeatureFlags flags2 = config2.featureFlags;
                            if (flags2 != null && flags2.enabled) {
                                EventEmitter engine2 = session2.engine;
                                session2.startJob(new StatsSuspendLambda(engine2, videoStats, null, 6));
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                // As with kind 2, a missing listener returns null and nothing else runs.
                return null;
            case 4:
                un6.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                ConnectionSession session3 = (ConnectionSession) target;
                AppSettings config3 = session3.config;
                // Kind 4 forwards the string payload as a StringEvent tagged with the engine's
                // channel name, under the same feature-flag gate as kinds 2 and 3.
                if (config3 != null) {
                    FeatureFlags flags3 = config3.featureFlags;
                    if (flags3 != null && flags3.enabled) {
                        EventEmitter engineProxy = session3.engine;
                        String label = (String) payload;
                        engineProxy.dispatch(new StringEvent((String) engineProxy.channelName, label));
                    }
                }
                return Unit.INSTANCE;
            case 5:
                un6.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                EventEmitter engine3 = (EventEmitter) target;
                RemoteAudioStats remoteAudio = (RemoteAudioStats) payload;
                // Copies each RemoteAudioStats field into a snapshot, argument order following the
                // snapshot constructor, then dispatches it on the engine's channel.
                AudioStatsSnapshot snapshot = new AudioStatsSnapshot(remoteAudio.uid, remoteAudio.quality, remoteAudio.networkDelay, remoteAudio.jitterDelay, remoteAudio.lossRate, remoteAudio.channels, remoteAudio.sampleRate, remoteAudio.bitrate, remoteAudio.frozenTime, remoteAudio.frozenRate, remoteAudio.activeTime, remoteAudio.publishDuration, remoteAudio.qoe, remoteAudio.qualityReason, remoteAudio.mos);
                engine3.dispatch(new AudioStatsEvent((String) engine3.channelName, snapshot));
                return Unit.INSTANCE;
            case 6:
                un6.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                EventEmitter engine4 = (EventEmitter) target;
                RemoteVideoStats remoteVideo = (RemoteVideoStats) payload;
                // Same as kind 5 for video: the snapshot takes connectionId, then fallbackUid,
                // then uid, so any reorder of the constructor must be mirrored here.
                VideoStatsSnapshot snapshot2 = new VideoStatsSnapshot(remoteVideo.connectionId, remoteVideo.fallbackUid, remoteVideo.uid, remoteVideo.width, remoteVideo.height, remoteVideo.receivedBitrate, remoteVideo.decoderFps, remoteVideo.rendererFps, remoteVideo.packetLossRate, remoteVideo.rxStreamType, remoteVideo.totalFrozenTime, remoteVideo.frozenRate, remoteVideo.totalActiveTime, remoteVideo.publishDuration, remoteVideo.qoe, remoteVideo.mos);
                engine4.dispatch(new VideoStatsEvent((String) engine4.channelName, snapshot2));
                return Unit.INSTANCE;
            case 7:
                un6.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                CameraDevice camera = (CameraDevice) target;
                // A null camera skips the close, but the state is still marked closed afterwards.
                if (camera != null) {
                    Log.i("CXCP", "Closing Camera " + camera.getId());
                    // Trace and log names embed the camera id, e.g. CXCP#CameraDevice-0#close for
                    // camera 0.
                    String traceName = "CXCP#CameraDevice-" + camera.getId() + "#close";
                    long start = SystemClock.elapsedRealtimeNanos();
                    try {
                        Trace.beginSection(traceName);
                        try {
                            camera.close();
                        } catch (NullPointerException err) {
                            Log.w("CXCP", "NPE encountered during CameraDevice.close()", err);
                        }
                        Unit unit2 = Unit.INSTANCE;
                    } finally {
                        // Elapsed time is logged in milliseconds with three decimals: 1,234,567 ns
                        // divided by 1,000,000 gives 1.235 ms. The finally block ends the trace
                        // section even if close throws something other than a
                        // NullPointerException.
                        long elapsedNanos = Log2.elapsedSince(start);
                        Log.d("CXCP", Log2.formatMessage(new Object[]{Double.valueOf(((double) elapsedNanos) / 1000000.0d)}, 1, null, "%.3f ms", Log2.newBuilder(traceName, " - ")));
                        Trace.endSection();
                    }
                }
                ((CameraState) payload).closed = true;
                return Unit.INSTANCE;
            case 8:
                un6.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                CameraSessionWrapper parent = (CameraSessionWrapper) target;
                // The trace tag uses the wrapper's toString, so its text depends on how
                // CameraSessionWrapper prints itself.
                String traceTag = parent + " CameraCaptureSessionWrapper#close";
                CaptureSessionHolder holder = (CaptureSessionHolder) payload;
                try {
                    Trace.beginSection(traceTag);
                    Log.d("CXCP", "Closing capture session for " + parent);
                    // Closing happens inside the trace section, and the finally ends the section
                    // even if closeSession throws.
                    CaptureSessionUtils.closeSession(holder.captureSession);
                    Unit unit3 = Unit.INSTANCE;
                } finally {
                    Trace.endSection();
                }
                return Unit.INSTANCE;
            default:
                un6.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(obj);
                CameraSessionWrapper wrapper = (CameraSessionWrapper) target;
                // Repeating requests are stopped before in-flight captures are aborted, each in
                // its own trace section.
                String segment = wrapper + " stopRepeating";
                RepeatingRequestHolder repeating = (RepeatingRequestHolder) payload;
                try {
                    Trace.beginSection(segment);
                    repeating.stopRepeating();
                    Unit unit4 = Unit.INSTANCE;
                } finally {
                    Trace.endSection();
                }
                // If stopRepeating throws, its section is still ended but abortCaptures is never
                // reached.
                String abortTrace = wrapper + " abortCaptures";
                try {
                    Trace.beginSection(abortTrace);
                    repeating.abortCaptures();
                } finally {
                    Trace.endSection();
                }
                return Unit.INSTANCE;
        }
    }
}
