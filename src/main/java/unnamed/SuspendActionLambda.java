/*
 * Packs many unrelated small coroutine bodies into one class, and the int `$index` picks which
 * body runs in each of `create`, `invoke` and `invokeSuspend`. The constructors store up to two
 * captured values in `L$0` and `$msg`. `invoke` calls `create` to build a fresh copy with the same
 * index and captured values, and for some indices it also puts the invoke argument into `L$0`. It
 * then runs that copy's `invokeSuspend` with `Unit`. Each body runs its work in one pass and never
 * returns the value fetched from `getCOROUTINE_SUSPENDED`. Several bodies touch shared state, such
 * as the app-context store, the notification id counter, stats polling settings and the player
 * registries, and any throwable leaves `invokeSuspend` unchanged through `rethrow`.
 */
package unnamed;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

// Shared coroutine body for several suspend lambdas; $index selects which one runs.
public final class SuspendActionLambda extends BaseSuspendLambda implements Function2 {
    /**
     * Set only by the constructors and never changed afterwards. Indices 0 to 28 have their own
     * branches in all three methods, and every other value falls into the `default` branches,
     * which handle the frame-rate check over a list of stream configs.
     */
    public final int $index;

    /**
     * Holds the second captured value, or the only captured value for instances built with the
     * three-argument constructor. It is final, so a copy made by `create` shares the same object
     * and does not get a duplicate.
     */
    public final Object $msg;

    /**
     * Holds the first captured value. For indices 3, 10, 16, 17, 18, 20, 21, 26 and 28 it instead
     * holds the argument passed to `invoke`, which `create` assigns after construction, so this
     * field cannot be final.
     */
    public Object L$0;

    /**
     * Dedicated constructor for index 1. Its parameter order is the reverse of the general
     * constructor: the command goes into `$msg` and the controller into `L$0`, which is the layout
     * that `create` case 1 and `invokeSuspend` case 1 expect.
     */
    public SuspendActionLambda(PlayerCommand command, SpeakerController controller, Continuation continuation) {
        super(2, continuation);
        this.$index = 1;
        this.$msg = command;
        this.L$0 = controller;
    }

    /**
     * Returns a new instance with the same index and captured values, so each run works on its own
     * object and the original stays reusable. For indices built with only one captured value,
     * `input` becomes the new `L$0`. All other indices ignore `input`. Example: for index 3 with
     * emitter `e`, the copy has `$msg` set to the payload and `L$0` set to `e`, so its body emits
     * the payload into `e`.
     */
    @Override
    public final Continuation create(Object input, Continuation continuation) {
        // Read once here and cast per branch. A captured value of the wrong type makes the cast
        // throw `ClassCastException` before any work is done.
        Object captured = this.$msg;
        switch (this.$index) {
            case 0:
                // The general four-argument constructor stores its first argument in `L$0` and its
                // second in `$msg`, so passing them in this order keeps the layout of the original
                // instance.
                return new SuspendActionLambda((SdCardPlaybackController) this.L$0, (PlayerCommand) captured, continuation, 0);
            case 1:
                // Goes through the swapped-order constructor, which still puts the command back
                // into `$msg` and the controller into `L$0`.
                return new SuspendActionLambda((PlayerCommand) captured, (SpeakerController) this.L$0, continuation);
            case 2:
                return new SuspendActionLambda((BluetoothGatt) this.L$0, (BleConnection) captured, continuation, 2);
            case 3:
                {
                    // Only the payload was captured, so the emitter handed to `invoke` is stored
                    // in `L$0`, and the body of case 3 reads it from there.
                    SuspendActionLambda lambda = new SuspendActionLambda((EventPayload) captured, continuation, 3);
                    lambda.L$0 = input;
                    return lambda;
                }
            case 4:
                return new SuspendActionLambda((StatusListener) this.L$0, (StatusUpdate) captured, continuation, 4);
            case 5:
                return new SuspendActionLambda((StatusDispatcher) this.L$0, (StatusUpdate) captured, continuation, 5);
            case 6:
                return new SuspendActionLambda((File) this.L$0, (byte[]) captured, continuation, 6);
            case 7:
                return new SuspendActionLambda((CaptureSession) this.L$0, (CancellableJob) captured, continuation, 7);
            case 8:
                return new SuspendActionLambda((String) this.L$0, (CameraDeviceSetupProvider) captured, continuation, 8);
            case 9:
                return new SuspendActionLambda((CameraInfoProvider) this.L$0, (String) captured, continuation, 9);
            case 10:
                {
                    // The compared entry comes from `invoke`, and the reference entry stays in
                    // `$msg`.
                    SuspendActionLambda lambda = new SuspendActionLambda((StateEntry) captured, continuation, 10);
                    lambda.L$0 = input;
                    return lambda;
                }
            case 11:
                return new SuspendActionLambda((ShadowCache) this.L$0, (DeviceShadow) captured, continuation, 11);
            case 12:
                // Indices 12, 13, 14, 15, 19 and 22 leave `$msg` uncast because their bodies
                // either test it with `instanceof` or cast it themselves to a `Map` or an
                // arbitrary event value.
                return new SuspendActionLambda((PluginHost) this.L$0, captured, continuation, 12);
            case 13:
                return new SuspendActionLambda((ConnectionPlugin) this.L$0, captured, continuation, 13);
            case 14:
                return new SuspendActionLambda((ProductsPlugin) this.L$0, captured, continuation, 14);
            case 15:
                return new SuspendActionLambda((EventStreamHandler) this.L$0, captured, continuation, 15);
            case 16:
                {
                    // The plugin is captured, and the call arguments arrive through `invoke` into
                    // `L$0`.
                    SuspendActionLambda lambda = new SuspendActionLambda((StatsPlugin) captured, continuation, 16);
                    lambda.L$0 = input;
                    return lambda;
                }
            case 17:
                {
                    SuspendActionLambda lambda = new SuspendActionLambda((PlatformPlugin) captured, continuation, 17);
                    lambda.L$0 = input;
                    return lambda;
                }
            case 18:
                {
                    SuspendActionLambda lambda = new SuspendActionLambda((PlayerRegistry) captured, continuation, 18);
                    lambda.L$0 = input;
                    return lambda;
                }
            case 19:
                return new SuspendActionLambda((PluginHost) this.L$0, captured, continuation, 19);
            case 20:
                {
                    SuspendActionLambda lambda = new SuspendActionLambda((PlayerRegistry) captured, continuation, 20);
                    lambda.L$0 = input;
                    return lambda;
                }
            case 21:
                {
                    SuspendActionLambda lambda = new SuspendActionLambda((PushPlugin) captured, continuation, 21);
                    lambda.L$0 = input;
                    return lambda;
                }
            case 22:
                return new SuspendActionLambda((PlatformPlugin) this.L$0, captured, continuation, 22);
            case 23:
                return new SuspendActionLambda((ChannelWriter) this.L$0, (byte[]) captured, continuation, 23);
            case 24:
                return new SuspendActionLambda((MethodResult) this.L$0, (SendMessageToWX.Req) captured, continuation, 24);
            case 25:
                return new SuspendActionLambda((File) this.L$0, (String) captured, continuation, 25);
            case 26:
                {
                    // The task is captured, and the scope handed to `invoke` lands in `L$0` so the
                    // body can read its coroutine context.
                    SuspendActionLambda lambda = new SuspendActionLambda((BlockingTask) captured, continuation, 26);
                    lambda.L$0 = input;
                    return lambda;
                }
            case 27:
                return new SuspendActionLambda((CommandHandler) this.L$0, (CommandBridge) captured, continuation, 27);
            case 28:
                {
                    SuspendActionLambda lambda = new SuspendActionLambda((EmitterAction) captured, continuation, 28);
                    lambda.L$0 = input;
                    return lambda;
                }
            default:
                // Always builds index 29, whatever the current index is. A copy of any index
                // outside 0 to 28 therefore still runs the `default` body in `invokeSuspend`.
                return new SuspendActionLambda((CameraConfigurator) this.L$0, (List) captured, continuation, 29);
        }
    }

    /**
     * Entry point used through `Function2`. Each branch casts `input` to the type its `create`
     * branch expects, then runs the copy with `Unit` as the resume value, which passes
     * `throwOnFailure`. An `input` of the wrong type fails the cast before any work happens. A
     * null `input` passes the cast, and for indices whose `create` ignores `input` that null has
     * no effect.
     */
    @Override
    public final Object invoke(Object input, Object continuation) {
        switch (this.$index) {
            case 0:
                // Index 0 ignores the scope after the cast, because its `create` branch copies
                // only the captured controller and command.
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                // For index 3 the cast emitter becomes the copy's `L$0`, which is the emitter the
                // payload is sent to.
                return ((SuspendActionLambda) create((EventEmitter) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 8:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 9:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 10:
                // The entry passed in becomes `L$0` of the copy, and the boolean comparison result
                // is returned as a `Boolean`.
                return ((SuspendActionLambda) create((StateEntry) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 11:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 12:
                {
                    ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                    // Indices 12, 16, 18, 19 and 20 discard whatever the body returns and always
                    // give null to the caller.
                    return null;
                }
            case 13:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 14:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 15:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 16:
                {
                    ((SuspendActionLambda) create(input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                    return null;
                }
            case 17:
                return ((SuspendActionLambda) create(input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 18:
                {
                    ((SuspendActionLambda) create(input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                    return null;
                }
            case 19:
                {
                    ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                    return null;
                }
            case 20:
                {
                    ((SuspendActionLambda) create(input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                    return null;
                }
            case 21:
                // The boolean from the push branch is returned. It is true whenever a notification
                // string was supplied.
                return ((SuspendActionLambda) create(input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 22:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 23:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 24:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 25:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 26:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 27:
                {
                    ((SuspendActionLambda) create((String) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                    // Index 27 never returns a value, because its body ends by throwing and this
                    // line throws as well.
                    throw null;
                }
            case 28:
                // The emitter becomes `L$0`, and the captured action is then invoked with it.
                return ((SuspendActionLambda) create((EventEmitter) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SuspendActionLambda) create((CoroutineScopeHandle) input, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    /**
     * Runs the body that `$index` selects. Every branch calls `throwOnFailure` before doing its
     * work, so a failure passed in as `$result` is rethrown without side effects. Branches return
     * `Unit`, a computed value or null. Any throwable raised inside, checked or not, is caught at
     * the end and thrown again unchanged.
     */
    @Override
    public final Object invokeSuspend(Object $result) {
        try {
            // Serves as shared defaults across branches. `errorCode` 3 is the code that case 8
            // reports when `getReason` returns 1. `flag` false is the default result in cases 13,
            // 15, 16 and 21 and in the default case. `outcome` null is what cases 8, 14, 22 and 24
            // return or send when nothing sets it.
            int errorCode = 3;
            boolean flag = false;
            StreamSource source = null;
            BufferedStreamSink bufferedSink = null;
            Object outcome = null;
            Object captured = this.$msg;
            switch (this.$index) {
                case 0:
                    {
                        // The suspended marker is fetched but not used, because this body finishes
                        // without suspending.
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        SdCardPlaybackController controller = (SdCardPlaybackController) this.L$0;
                        DataChannelClient channel = controller.dataChannel;
                        // Without a data channel nothing is sent and no error is logged, yet the
                        // branch still completes with `Unit`.
                        if (channel != null) {
                            PlayerCommand command = (PlayerCommand) captured;
                            // This cast requires the command to be an `SdVideoListCommand`. Any
                            // other `PlayerCommand` throws `ClassCastException` here.
                            SdVideoListCommand listCommand = (SdVideoListCommand) command;
                            // Integer division turns millisecond bounds into whole seconds and
                            // truncates the remainder. For example, a start of 125999 ms becomes
                            // 125 s, and an end of 126000 ms becomes 126 s.
                            long start = listCommand.startTimeMs / 1000L;
                            long end = listCommand.endTimeMs / 1000L;
                            SdVideoListCallback callback = new SdVideoListCallback(controller, command, 0);
                            String channelId = channel.channelId;
                            // With no channel id the request cannot be addressed. The channel is
                            // switched to the `Error` state and the callback built above is never
                            // handed to `send`.
                            if (channelId == null) {
                                AppLogger.log(6, null,
                                        "DataChannel not established when get SDVideoList, state:" + channel.state.name(), null);
                                channel.setState(DataChannelState.Error);
                            } else {
                                channel.send(new DataChannelRequest(channelId, new TimeRange(start, end)), callback);
                            }
                        }
                        return Unit.INSTANCE;
                    }
                case 1:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        PlayerCommand command = (PlayerCommand) captured;
                        boolean isSpeakerCommand = command instanceof SpeakerCommand;
                        SpeakerController controller = (SpeakerController) this.L$0;
                        ModuleLogger logger = controller.logger;
                        // Only a `SpeakerCommand` changes state. Any other command is logged as a
                        // warning and otherwise ignored.
                        if (isSpeakerCommand) {
                            boolean enable = ((SpeakerCommand) command).enabled;
                            ModuleLogger.info(logger, "Enable speaker enable=" + enable + ".");
                            // The muted flag is stored as the inverse of `enabled` before the
                            // message string is built, so the message carries the new state. For
                            // example, `enabled` true stores false and sends "SpeakerMuted:false".
                            controller.sendMessage("SpeakerMuted:" + (controller.speakerMuted = !enable));
                        } else {
                            ModuleLogger.warn(logger, "Unknown speaker command " + command + "!");
                        }
                        return Unit.INSTANCE;
                    }
                case 2:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        ((BluetoothGatt) this.L$0).requestMtu(((BleConnection) captured).mtu);
                        return Unit.INSTANCE;
                    }
                case 3:
                    {
                        // Read from `L$0`, where `create` stored the emitter passed to `invoke`.
                        EventEmitter emitter = (EventEmitter) this.L$0;
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        emitter.emit((EventPayload) captured);
                        return Unit.INSTANCE;
                    }
                case 4:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        ((StatusListener) this.L$0).onStatus(((StatusUpdate) captured).value);
                        return Unit.INSTANCE;
                    }
                case 5:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        // Each observer gets the same value, one after another in the collection's
                        // iteration order.
                        Iterator iterator = ((StatusDispatcher) this.L$0).observers.iterator();
                        while (iterator.hasNext()) {
                            ((StatusObserver) iterator.next()).onStatus(((StatusUpdate) captured).value);
                        }
                        return Unit.INSTANCE;
                    }
                case 6:
                    {
                        // Writes the captured bytes to the cache file; on I/O failure only logs and still returns the file.
                        File file = (File) this.L$0;
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        OutputStream stream = null;
                        Throwable failure;
                        // The two labeled blocks route the exits. Leaving `ioFailed` means an
                        // `IOException` was caught, which leads to the warning path that returns
                        // the file. Leaving `failed` carries any other throwable in `failure` to
                        // cleanup and rethrow. A successful write returns from inside.
                        failed: {
                            ioFailed: {
                                try {
                                    // `FileOutputStream` creates the file or truncates an existing
                                    // one, so a previous cache file is overwritten.
                                    stream = new FileOutputStream(file);
                                    StreamSink sink = StreamIo.sinkOf(stream);
                                    bufferedSink = new BufferedStreamSink(sink);
                                } catch (IOException e) {
                                    break ioFailed;
                                } catch (Throwable e) {
                                    failure = e;
                                    break failed;
                                }
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    source = StreamIo.sourceOf(new ByteArrayInputStream((byte[]) captured));
                                    // `outcome` works as a marker for cleanup. It stays null if
                                    // opening the streams failed, and the second try's catch
                                    // blocks set it to the sink, so the cleanup paths close the
                                    // sink only when the failure came after the sink was in use.
                                    outcome = source;
                                    // `writeAll` drains the whole byte array into the sink, and
                                    // `flush` pushes the buffered bytes to the file before
                                    // anything is closed.
                                    bufferedSink.writeAll(source);
                                    bufferedSink.flush();
                                } catch (IOException e) {
                                    outcome = bufferedSink;
                                    break ioFailed;
                                } catch (Throwable e) {
                                    failure = e;
                                    outcome = bufferedSink;
                                    break failed;
                                }
                                // Success path: close the sink first, then the source, then the
                                // raw file stream.
                                bufferedSink.close();
                                source.close();
                                stream.close();
                                return file;
                            }
                            try {
                                // Reached after an `IOException` in either try. Each stream is
                                // null-checked because the failure may have happened before
                                // `source` or `stream` was assigned.
                                Log.w("Fluwx", "failed to create cache files");
                            } catch (Throwable e) {
                                failure = e;
                                break failed;
                            }
                            if (outcome != null) {
                                bufferedSink.close();
                            }
                            if (source != null) {
                                source.close();
                            }
                            if (stream != null) {
                                stream.close();
                            }
                            return file;
                        }
                        // Cleanup for non-IO throwables mirrors the IO path. If any close call
                        // itself throws, that exception propagates instead of `failure`.
                        if (outcome != null) {
                            bufferedSink.close();
                        }
                        if (source != null) {
                            source.close();
                        }
                        if (stream != null) {
                            stream.close();
                        }
                        throw failure;
                    }
                case 7:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        // Either captured value may be null, and both are checked. The session is
                        // closed before the job is cancelled.
                        CaptureSession session = (CaptureSession) this.L$0;
                        if (session != null) {
                            session.close();
                        }
                        CancellableJob job = (CancellableJob) captured;
                        if (job != null) {
                            // Cancels with no cause given.
                            job.cancel(null);
                        }
                        return Unit.INSTANCE;
                    }
                case 8:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        // In this branch `L$0` holds the camera id, and the captured provider
                        // supplies both the setup sources and the error reporter.
                        String cameraId = (String) this.L$0;
                        Log.d("CXCP", "Initializing CameraDeviceSetupCompat for " + CameraIds.format(cameraId));
                        CameraDeviceSetupProvider provider = (CameraDeviceSetupProvider) captured;
                        CameraErrorReporter reporter = provider.errorReporter;
                        try {
                            CameraSetupSources sources = (CameraSetupSources) provider.setupSources.getValue();
                            ArrayList list = new ArrayList<>();
                            // The primary entry is added first, so the list order is primary and
                            // then fallback.
                            CameraManagerHolder primary = sources.primary;
                            if (primary != null) {
                                list.add(new DeviceSetupEntry(primary.manager, cameraId));
                            }
                            CameraManagerHolder fallback = sources.fallback;
                            if (fallback != null) {
                                // An `UnsupportedOperationException` raised only while adding the
                                // fallback is swallowed, leaving a list with just the primary
                                // entry. The same exception from the primary entry reaches the
                                // outer catch and reports code 9.
                                try {
                                    list.add(new DeviceSetupEntry(fallback.manager, cameraId));
                                } catch (UnsupportedOperationException e) {
                                    // the fallback setup is optional
                                }
                            }
                            // Set only when building the list succeeds. Every caught failure
                            // leaves `outcome` null, and null is what this branch returns.
                            outcome = new DeviceSetupList(list);
                        } catch (Exception e) {
                            // Traces of `getReason` to reported code: 1 keeps the default 3; 2
                            // gives 6; 3 gives 0; 4 gives 1; 5 gives 2; any other reason logs an
                            // extra warning and gives 11. Each of these is reported with true as
                            // the last argument.
                            if (e instanceof CameraAccessException) {
                                Log.w("CXCP", "Failed to execute call: Camera encountered an error: " + e.getMessage());
                                CameraAccessException accessError = (CameraAccessException) e;
                                int reason = accessError.getReason();
                                if (reason != 1) {
                                    if (reason != 2) {
                                        if (reason != 3) {
                                            if (reason != 4) {
                                                if (reason != 5) {
                                                    Log.w("CXCP", "Unexpected CameraAccessException: " + accessError);
                                                    errorCode = 11;
                                                } else {
                                                    errorCode = 2;
                                                }
                                            } else {
                                                errorCode = 1;
                                            }
                                        } else {
                                            errorCode = 0;
                                        }
                                    } else {
                                        errorCode = 6;
                                    }
                                }
                                reporter.report(errorCode, cameraId, true);
                            } else if (!(e instanceof IllegalArgumentException) && !(e instanceof SecurityException)
                                    && !(e instanceof UnsupportedOperationException)
                                    && !(e instanceof NullPointerException)) {
                                if (!(e instanceof IllegalStateException)) {
                                    // A rethrown exception leaves this branch and reaches the
                                    // outer catch, which throws it on unchanged.
                                    throw e;
                                }
                                Log.d("CXCP", "Failed to execute call: Camera may be closed");
                            } else {
                                Log.w("CXCP", "Failed to execute call: Unexpected exception: " + e.getMessage());
                                reporter.report(9, cameraId, false);
                            }
                        }
                        return outcome;
                    }
                case 9:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        // Returns the provider's lookup result for the captured id as is.
                        return ((CameraInfoProvider) this.L$0).lookup((String) captured);
                    }
                case 10:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        StateEntry entry = (StateEntry) this.L$0;
                        // True only for a `CompletedEntry` whose sequence does not exceed the
                        // captured one. For example, sequence 4 against captured 5 gives true, and
                        // 6 against 5 gives false. Any entry that is not completed gives false
                        // whatever its sequence.
                        return entry instanceof CompletedEntry && entry.sequence <= ((StateEntry) captured).sequence;
                    }
                case 11:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        // The current time is read once before the loop, so every cached entry is
                        // compared against the same instant.
                        long now = ClockSource.now(true);
                        Iterable entries = ((ShadowCache) this.L$0).entries.values();
                        DeviceShadow shadow = (DeviceShadow) captured;
                        for (CacheEntry entry : (Iterable<CacheEntry>) entries) {
                            long timestamp = entry.timestamp;
                            Object data = entry.data;
                            // cached data younger than five minutes is applied
                            int fresh;
                            // With `now` at 1000000 ms, a timestamp of 750000 gives an age of
                            // 250000, which is below 300000, so the entry is applied. A timestamp
                            // of 650000 gives 350000, so it is ignored. A timestamp later than
                            // `now` gives a negative age and counts as fresh.
                            if (now - timestamp < 300000L) {
                                fresh = 1;
                            } else {
                                fresh = 0;
                            }
                            AppLogger logger = AppLogger.DEFAULT;
                            String name = shadow.name;
                            String action = fresh != 0 ? "apply" : "ignore";
                            // `data.getClass()` requires non-null cached data, because a null
                            // entry would throw here before the log line is written.
                            String typeName = KClassLookup.forClass(data.getClass()).simpleName();
                            AppLogger.info(logger,
                                    StringSupport.builder("[", name, "] ", action, " cache data for ").append(typeName).append(":").append(data)
                                    .append(".").toString(), null, 6);
                            if (fresh != 0) {
                                // Applied with the entry's own timestamp rather than `now`, so the
                                // shadow sees when the data was originally cached.
                                ShadowStore.apply(shadow, entry.data, entry.timestamp, false, "BrateTecUpdatedTemporaryData");
                            }
                        }
                        return Unit.INSTANCE;
                    }
                case 12:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        Map map;
                        // A captured value that is not a `Map` is ignored entirely, and the branch
                        // returns null either way.
                        if (captured instanceof Map) {
                            map = (Map) captured;
                        } else {
                            map = null;
                        }
                        if (map != null) {
                            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                                Object rawKey = entry.getKey();
                                Object rawValue = entry.getValue();
                                String key;
                                // Entries with non-String keys are skipped silently. Non-String
                                // values, including null, are skipped with a log line that names
                                // the key.
                                if (rawKey instanceof String) {
                                    key = (String) rawKey;
                                } else {
                                    key = null;
                                }
                                if (key == null) {
                                    continue;
                                }
                                String text;
                                if (rawValue instanceof String) {
                                    text = (String) rawValue;
                                } else {
                                    text = null;
                                }
                                if (text == null) {
                                    AppLogger.logTag("Ignore null app context value for key: ".concat(key), 2, "AppContext", null);
                                    continue;
                                }
                                // Blank strings are treated like missing values and skipped
                                // without logging, so only non-blank strings ever reach the store.
                                if (StringChecks.isBlank(text)) {
                                    text = null;
                                }
                                if (text == null) {
                                    continue;
                                }
                                // The store update and the listener snapshot take the same lock
                                // but in two separate sections, so listeners are handled after the
                                // lock is released.
                                ReentrantLock lock = AppContextStore.LOCK;
                                lock.lock();
                                int changed;
                                try {
                                    LinkedHashMap values = AppContextStore.values;
                                    // When the stored value already equals the new text, `changed`
                                    // stays 0 and no listeners are looked at. Sending the same
                                    // value again therefore causes no notification.
                                    if (Equality.areEqual(values.get(key), text)) {
                                        changed = 0;
                                    } else {
                                        values.put(key, text);
                                        changed = 1;
                                    }
                                } finally {
                                    lock.unlock();
                                }
                                if (changed != 0) {
                                    lock.lock();
                                    Iterable listeners;
                                    try {
                                        // Iterating a copied list lets the listener collection
                                        // change while this loop runs without affecting it.
                                        listeners = ListCopies.toList(AppContextStore.listeners);
                                    } finally {
                                        lock.unlock();
                                    }
                                    for (Object listener : listeners) {
                                        if (listener != null) {
                                            Casts.fail();
                                            return null;
                                        }
                                        try {
                                            throw null;
                                        } catch (Throwable e) {
                                            Failures.wrap(e);
                                        }
                                    }
                                }
                            }
                            return null;
                        }
                        return null;
                    }
                case 13:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        Map map = (Map) captured;
                        // `cleanSession` defaults to false and the timeout defaults to 5000 ms
                        // when their keys are missing or the map is null. The casts require a
                        // `Boolean` and a `Long`, so an `Integer` timeout such as 3000 throws
                        // `ClassCastException`.
                        Boolean clean = (Boolean) (map != null ? map.get("cleanSession") : null);
                        boolean cleanSession = clean != null ? clean.booleanValue() : flag;
                        Long timeout = (Long) (map != null ? map.get("timeoutMillis") : outcome);
                        long timeoutMillis = timeout != null ? timeout.longValue() : 5000L;
                        SessionConnector.connect(timeoutMillis, 4, cleanSession);
                        return Unit.INSTANCE;
                    }
                case 14:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        Map map = (Map) captured;
                        // `products` must be a non-empty JSON string. If it is missing, a deferred
                        // message is logged and `ArgumentChecks.fail` is called, and the branch
                        // returns null if that call returns.
                        String products = (String) (map != null ? map.get("products") : null);
                        Boolean logs = (Boolean) (map != null ? map.get("enableLogs") : null);
                        boolean enableLogs = logs != null ? logs.booleanValue() : false;
                        if (products != null && products.length() != 0) {
                            try {
                                JsonFormat json = AppJson.instance;
                                // The JSON is decoded with `ProductList`'s serializer. Malformed
                                // input or a decode failure lands in the catch below together with
                                // sync failures.
                                ProductList productList = (ProductList) json.decode((Deserializer) ProductList.Companion.serializer(), products);
                                ProductSync.sync(productList, enableLogs);
                                // Set only after `sync` returns, so a throw from either decoding
                                // or syncing leaves the result false, and the failure is logged
                                // rather than propagated.
                                flag = true;
                            } catch (Exception e) {
                                StringSupport.logFailure(e, "Failed to sync products: ", null, null, 6);
                            }
                            outcome = flag;
                        } else {
                            AppLogger.logLazy(new DeferredMessage(9));
                            ArgumentChecks.fail("No arg named 'products' provided!");
                        }
                        return outcome;
                    }
                case 15:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        // Result trace: a null state gives false; a state whose sink is null gives
                        // true and nothing is delivered; a present sink receives the captured
                        // value and gives false.
                        EventChannelState state = ((EventStreamHandler) this.L$0).state;
                        if (state != null) {
                            EventSinkProxy sink = state.sink;
                            int missing = sink == null ? 1 : 0;
                            if (sink != null) {
                                sink.success(captured);
                            }
                            if (missing == 1) {
                                flag = true;
                            }
                        }
                        return flag;
                    }
                case 16:
                    {
                        // The plugin comes from `$msg`, and the call arguments come from `L$0`,
                        // where `create` stored the `invoke` argument.
                        StatsPlugin plugin = (StatsPlugin) captured;
                        Object arguments = this.L$0;
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        Map map = (Map) arguments;
                        // An absent or null `enabled` leaves `flag` false, so a call without that
                        // key turns polling off.
                        Boolean enabled = (Boolean) (map != null ? map.get("enabled") : null);
                        if (enabled != null) {
                            flag = enabled;
                        }
                        Object rawInterval;
                        if (map != null) {
                            rawInterval = map.get("intervalMs");
                        } else {
                            rawInterval = null;
                        }
                        Number number;
                        // Any `Number` is accepted here, such as an `Integer` or a `Long`. A
                        // missing or non-numeric interval falls back to 1000 ms.
                        if (rawInterval instanceof Number) {
                            number = (Number) rawInterval;
                        } else {
                            number = null;
                        }
                        long intervalMs = number != null ? number.longValue() : 1000L;
                        StatsPolling.enabled.set(flag);
                        // The interval is clamped to the range 200 to 10000 ms. For example, 50
                        // becomes 200, 1000 stays 1000, and 60000 becomes 10000.
                        StatsPolling.intervalMs.set(RangeUtils.coerceIn(intervalMs, 200L, 10000L));
                        plugin.enabledState.set(flag);
                        if (flag) {
                            // Enabling registers every current player id with the plugin's shared
                            // stats listener before `startPolling` is called.
                            Iterator iterator = plugin.playerIds().iterator();
                            while (iterator.hasNext()) {
                                int playerId = ((Number) iterator.next()).intValue();
                                StatsPolling.register(playerId, plugin.statsListener);
                            }
                            plugin.startPolling();
                        } else {
                            // Disabling cancels the stored polling job if one exists and then
                            // clears the holder in either case.
                            JobHolder holder = plugin.pollingJob;
                            Cancellable job = (PollingJob) holder.job;
                            if (job != null) {
                                job.cancel(null);
                            }
                            holder.job = null;
                        }
                        return null;
                    }
                case 17:
                    {
                        // The logger is read from the captured plugin before `throwOnFailure`, and
                        // the arguments are read from `L$0`.
                        ModuleLogger logger = (ModuleLogger) ((PlatformPlugin) captured).logger;
                        Object arguments = this.L$0;
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        Object launched;
                        try {
                            Map map = (Map) arguments;
                            String platform = (String) (map != null ? map.get("platform") : null);
                            String groupId = (String) (map != null ? map.get("subscriptionGroupID") : null);
                            // A missing platform is passed to `fromName` as an empty string. The
                            // log line shows both the resolved name and the raw value, which
                            // prints as "null" when absent.
                            String platformName = platform == null ? "" : platform;
                            StorePlatform storePlatform = StorePlatformCompanion.fromName(platformName);
                            ModuleLogger.info(logger, "showManagerSubscriptions: platform: " + storePlatform.name() + "/" + platform);
                            AppScope scope = AppScope.INSTANCE;
                            // Launches the subscriptions task on the immediate main dispatcher and
                            // returns the launched job object. `Boolean.FALSE` is returned only
                            // when something in this try throws an `Exception`.
                            launched = Coroutines.launch(scope, MainDispatchers.INSTANCE.immediate, null,
                                    new ShowSubscriptionsTask(storePlatform, groupId, null, 1), 2);
                        } catch (Exception e) {
                            ModuleLogger.error(logger, "restorePurchases failed: ".concat(ErrorFormat.describe(e)));
                            launched = Boolean.FALSE;
                        }
                        return launched;
                    }
                case 18:
                    {
                        Object arguments = this.L$0;
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        // The player id is converted from the raw argument. A missing player skips
                        // disposal, and `remove` on an absent key leaves the map unchanged.
                        String playerId = ArgumentValues.asString(arguments);
                        LinkedHashMap players = (LinkedHashMap) ((PlayerRegistry) captured).players;
                        VideoPlayer player = (VideoPlayer) players.get(playerId);
                        if (player != null) {
                            // The player is disposed before it is removed from the registry map.
                            player.dispose();
                        }
                        players.remove(playerId);
                        return null;
                    }
                case 19:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        Map map;
                        if (captured instanceof Map) {
                            map = (Map) captured;
                        } else {
                            map = null;
                        }
                        if (map != null) {
                            Object rawPlayerId = map.get("playerId");
                            String playerId;
                            if (rawPlayerId instanceof String) {
                                playerId = (String) rawPlayerId;
                            } else {
                                playerId = null;
                            }
                            Object rawEventName = map.get("eventName");
                            String eventName;
                            if (rawEventName instanceof String) {
                                eventName = (String) rawEventName;
                            } else {
                                eventName = null;
                            }
                            // Both the player id and the event name must be non-empty strings.
                            // Otherwise the raw values, which may be null, are logged and nothing
                            // is submitted.
                            if (playerId != null && playerId.length() != 0 && eventName != null && eventName.length() != 0) {
                                Object rawProps = map.get("props");
                                Map propsMap;
                                if (rawProps instanceof Map) {
                                    propsMap = (Map) rawProps;
                                } else {
                                    propsMap = null;
                                }
                                Map props;
                                // Only string-keyed props are kept, with their values as given,
                                // null included. A missing or non-map `props` value becomes an
                                // empty map.
                                if (propsMap != null) {
                                    ArrayList pairs = new ArrayList<>();
                                    for (Map.Entry entry : (Set<Map.Entry>) propsMap.entrySet()) {
                                        Object rawKey = entry.getKey();
                                        Object value = entry.getValue();
                                        String key;
                                        if (rawKey instanceof String) {
                                            key = (String) rawKey;
                                        } else {
                                            key = null;
                                        }
                                        KeyValue pair;
                                        if (key != null) {
                                            pair = new KeyValue(key, value);
                                        } else {
                                            pair = null;
                                        }
                                        if (pair != null) {
                                            pairs.add(pair);
                                        }
                                    }
                                    props = MapBuilders.toMap(pairs);
                                } else {
                                    props = null;
                                }
                                if (props == null) {
                                    props = EmptyMap.INSTANCE;
                                }
                                // With no current tracker, the event is dropped without any log
                                // line.
                                QualityTracker tracker = PlaybackQuality.currentTracker();
                                if (tracker != null) {
                                    try {
                                        QualitySession session = tracker.sessionFor(playerId);
                                        Unit unit;
                                        if (session != null) {
                                            // The submit happens under the session's lock and only
                                            // while the session is open, so an event that arrives
                                            // after close is dropped.
                                            ReentrantLock lock = session.lock;
                                            lock.lock();
                                            try {
                                                if (!session.closed) {
                                                    session.sink.submit(session.createEvent(eventName, props));
                                                }
                                            } finally {
                                                lock.unlock();
                                            }
                                            unit = Unit.INSTANCE;
                                        } else {
                                            unit = null;
                                        }
                                        // Any throwable raised while looking up or submitting is
                                        // caught and handed to `Failures.wrap`, and that result is
                                        // discarded, so errors do not leave this branch.
                                        Result.constructor_impl(unit);
                                    } catch (Throwable e) {
                                        Failures.wrap(e);
                                    }
                                }
                            } else {
                                AppLogger.logTag(StringSupport.concat("Ignore invalid playback quality event. playerId:", playerId, ", eventName:", eventName),
                                        2, "PlaybackQuality", null);
                            }
                        }
                        return null;
                    }
                case 20:
                    {
                        Object arguments = this.L$0;
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        // Same flow as case 18 but for the audio player registry: dispose the
                        // player if it is present, then remove its id.
                        String playerId = ArgumentValues.asString(arguments);
                        LinkedHashMap players = (LinkedHashMap) ((PlayerRegistry) captured).players;
                        AudioPlayer player = (AudioPlayer) players.get(playerId);
                        if (player != null) {
                            player.dispose();
                        }
                        players.remove(playerId);
                        return null;
                    }
                case 21:
                    {
                        Object arguments = this.L$0;
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        Map map = (Map) arguments;
                        String notificationData = (String) (map != null ? map.get("notification") : null);
                        String locale = (String) (map != null ? map.get("locale") : null);
                        // Without a notification string the branch returns false and does nothing.
                        // Any non-null string returns true, even when parsing fails or nothing is
                        // posted.
                        if (notificationData != null) {
                            AppLogger logger = AppLogger.DEFAULT;
                            try {
                                JsonFormat json = JsonFormat.DEFAULT;
                                StringCodec stringCodec;
                                // The string is decoded as a JSON map with string keys and string
                                // values before parsing. A null payload skips both the listener
                                // and the notification.
                                PushPayload payload = PushPayloads.parse((Map) json.decode(new MapCodec(stringCodec = StringCodec.INSTANCE, stringCodec, 1), notificationData));
                                if (payload != null) {
                                    PushListener listener = PushHooks.listener;
                                    if (listener != null) {
                                        listener.onPush(payload);
                                    }
                                    // notification ids cycle through 0..49
                                    AppLogger.info(logger, "Notify with notificationId -> " + (NotificationIds.last = (NotificationIds.last + 1) % 50), null, 6);
                                    // The counter is advanced and logged before the context
                                    // lookup, so an id is used up even when no context is found
                                    // and nothing is posted.
                                    Context context = AppContextHolder.get();
                                    Context applicationContext;
                                    if (context != null) {
                                        applicationContext = context.getApplicationContext();
                                    } else {
                                        applicationContext = null;
                                    }
                                    if (applicationContext == null) {
                                        AppLogger.log(6, null,
                                                "Failed to mock push notification: data=" + notificationData
                                                + ", error: context not found!", null);
                                    } else {
                                        Object systemService = applicationContext.getSystemService("notification");
                                        NotificationManager manager = (NotificationManager) systemService;
                                        // The application context must be an `Application`.
                                        // Otherwise this cast throws, and the outer catch logs the
                                        // failure.
                                        Notification notification = NotificationFactory.build(payload, (Application) applicationContext, locale);
                                        if (notification != null) {
                                            // Posted under the id that was just logged. On
                                            // Android, a notification with the same id that is
                                            // still showing gets replaced.
                                            manager.notify(NotificationIds.last, notification);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                AppLogger.log(6, null,
                                        StringSupport.concat("Failed to mock push notification: data=", notificationData, ", error:", ErrorFormat.describe(e)), null);
                            }
                            flag = true;
                        }
                        return flag;
                    }
                case 22:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        Map map = (Map) captured;
                        // `dirPath` is checked before `child`, so with both missing only the
                        // `dirPath` message is raised. The branch returns null if
                        // `ArgumentChecks.fail` returns.
                        String dirPath = (String) (map != null ? map.get("dirPath") : null);
                        if (dirPath != null) {
                            String child = (String) (map != null ? map.get("child") : null);
                            if (child != null) {
                                // The joined path is the branch's result.
                                outcome = FilePaths.join(dirPath, child);
                            } else {
                                ArgumentChecks.fail("'child' cannot be null!");
                            }
                        } else {
                            ArgumentChecks.fail("'dirPath' cannot be null!");
                        }
                        return outcome;
                    }
                case 23:
                    {
                        // The writer comes from `L$0`, and the bytes to send come from `$msg`.
                        ChannelWriter writer = (ChannelWriter) this.L$0;
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        try {
                            Connection connection = ChannelWriter.connectionOf(writer);
                            Boolean written;
                            if (connection != null) {
                                byte[] bytes = (byte[]) captured;
                                // The write receives the byte count first and then the array. Any
                                // `Exception`, including one from `connectionOf`, is printed and
                                // swallowed, so the branch always returns `Unit`.
                                connection.write(bytes.length, bytes);
                                written = Boolean.TRUE;
                            } else {
                                written = null;
                            }
                            if (Equality.areEqual(written, Boolean.FALSE)) {
                                ReentrantLock lock = writer.lock;
                                lock.lock();
                                try {
                                    writer.connection = null;
                                } finally {
                                    lock.unlock();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return Unit.INSTANCE;
                    }
                case 24:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        MethodResult methodResult = (MethodResult) this.L$0;
                        IWXAPI api = WeChatApi.api;
                        // With no API instance, the null `outcome` is sent as the success value.
                        // Otherwise the boolean from `sendReq` is sent.
                        methodResult.success(api != null ? Boolean.valueOf(api.sendReq((SendMessageToWX.Req) captured)) : outcome);
                        return Unit.INSTANCE;
                    }
                case 25:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        // The source is rebuilt from its absolute path. The target directory is
                        // created with any missing parents, and the result of `mkdirs` is not
                        // checked.
                        String absolutePath = ((File) this.L$0).getAbsolutePath();
                        String targetPath = (String) captured;
                        File sourceFile = new File(absolutePath);
                        File targetDirectory = new File(targetPath);
                        if (!targetDirectory.exists()) {
                            targetDirectory.mkdirs();
                        }
                        // The copy keeps the source file's name inside the target directory. For
                        // example, `/a/b/c.jpg` copied to `/x/y` becomes `/x/y/c.jpg`.
                        File targetFile = new File(targetDirectory, sourceFile.getName());
                        FileOps.copyFile(sourceFile, targetFile);
                        return targetFile;
                    }
                case 26:
                    {
                        // Runs the blocking task so that cancellation of the parent job interrupts the thread.
                        CoroutineScopeHandle scope = (CoroutineScopeHandle) this.L$0;
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        // The scope came in through `invoke` and was stored in `L$0`, and its
                        // context supplies the job that is watched for cancellation.
                        CoroutineContextHandle coroutineContext = scope.getCoroutineContext();
                        BlockingTask task = (BlockingTask) captured;
                        try {
                            if (false) {
                                throw (InterruptedException) null;
                            }
                            ThreadInterruptState state = new ThreadInterruptState();
                            // The interrupt state is registered as a completion handler on the
                            // parent job before the task runs.
                            state.cancelHandle = Jobs.onCompletion(Jobs.jobOf(coroutineContext), true, state);
                            AtomicIntegerFieldUpdater updater = ThreadInterruptState.STATE;
                            while (true) {
                                // State trace: 0 is claimed by a compare-and-set from 0 to 0 and
                                // retried if the value changed in the meantime. States 2 and 3 go
                                // straight on to run the task. Any other value ends in
                                // `invalidState`.
                                int current = updater.get(state);
                                if (current != 0) {
                                    if (current != 2 && current != 3) {
                                        ThreadInterruptState.invalidState(current);
                                        throw null;
                                    }
                                } else if (!updater.compareAndSet(state, current, 0)) {
                                    continue;
                                }
                                try {
                                    return task.invoke();
                                } finally {
                                    // Runs in `finally`, so the interrupt state is cleared whether
                                    // the task returns or throws.
                                    state.clearInterrupt();
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupt that surfaces as `InterruptedException` is turned into
                            // a `CancellationException`, and the original exception is kept as its
                            // cause.
                            throw new CancellationException("Blocking call was interrupted due to parent cancellation")
                                    .initCause(e);
                        }
                    }
                case 27:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        // This branch never completes normally, which matches the throw in
                        // `invoke` for index 27.
                        CommandBridge.unsupported();
                        throw null;
                    }
                case 28:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        EventEmitter emitter = (EventEmitter) this.L$0;
                        ((EmitterAction) captured).invoke(emitter);
                        return Unit.INSTANCE;
                    }
                default:
                    {
                        CoroutineMarkers.getCOROUTINE_SUSPENDED();
                        ResultKt.throwOnFailure($result);
                        Iterable configs = (List) captured;
                        // Adds the frame-rate range of every config to the builder, in list order.
                        FrameRateRangeBuilder builder = new FrameRateRangeBuilder();
                        for (StreamConfig config : (Iterable<StreamConfig>) configs) {
                            builder.add(config.frameRateRange);
                        }
                        // true when the combined frame rate range goes above 30 fps
                        return ((Number) builder.build().frameRate.toRange().getUpper()).intValue() > 30 ? true : flag;
                    }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever was caught, checked or unchecked, unchanged and without wrapping.
            throw rethrow(thrown);
        }
    }

    /**
     * General two-value constructor: the first argument goes into `L$0` and the second into
     * `$msg`, the same slots that `create` reads back.
     */
    public SuspendActionLambda(Object first, Object second, Continuation continuation, int index) {
        super(2, continuation);
        this.$index = index;
        this.L$0 = first;
        this.$msg = second;
    }

    /**
     * One-value constructor that leaves `L$0` null until `create` assigns the `invoke` argument to
     * it.
     */
    public SuspendActionLambda(Object captured, Continuation continuation, int index) {
        super(2, continuation);
        this.$index = index;
        this.$msg = captured;
    }

    /**
     * The unchecked generic cast lets a checked throwable be thrown from a method with no declared
     * checked exceptions. The `RuntimeException` return type lets callers write `throw
     * rethrow(...)` so that the catch block ends in a throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
