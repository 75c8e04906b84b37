/*
 * Runs one of twenty-six short coroutine bodies in a single Function2 class, chosen by the integer
 * stateIndex fixed at construction, with the one object the task works on held in capturedValue.
 * Control flows from invoke to create to invokeSuspend: create makes a fresh instance with the
 * same index and captured value bound to the supplied continuation, invoke resumes that copy with
 * Unit, and invokeSuspend dispatches by index to one private task method. Each task first rethrows
 * a failed resume result, then runs to completion without suspending and returns Unit, null, a
 * byte array, a string, a boolean or another object. The tasks cover HTTP, file and asset reads,
 * JSON encoding, bitmap compression, listener fan-out, handler removal, an MQTT connect, and
 * camera graph startup with surface setup. Any Throwable escaping a task leaves invokeSuspend
 * unchanged through sneakyThrow, checked exceptions included.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Trace;
import android.util.Log;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import okhttp3.internal.connection.RealCall;

/**
 * One suspend lambda class shared by many call sites; {@code stateIndex} selects which task runs.
 */
public final class SuspendTaskRunner extends LambdaBase implements Function2 {

    /**
     * Selects the task. Values 0 through 24 match the numbered cases in create and invokeSuspend.
     * Any other value falls to the default branches, which create turns into 25 and invokeSuspend
     * runs as downloadBytes.
     */
    public final int stateIndex;
    /**
     * Holds the one object the selected task acts on. Each case casts it to its own type, so
     * pairing an index with an object of the wrong type fails with ClassCastException, first in
     * create and otherwise when the task runs.
     */
    public final Object capturedValue;

    /**
     * This value-first constructor is the one create uses for every index except 5 and 20. The two
     * constructors differ only in parameter order and store the same two fields.
     */
    public SuspendTaskRunner(Object capturedValue, Continuation continuation, int stateIndex) {
        super(2, continuation);
        this.stateIndex = stateIndex;
        this.capturedValue = capturedValue;
    }

    /**
     * This continuation-first form is used by create for indexes 5 and 20 and behaves exactly like
     * the other constructor.
     */
    public SuspendTaskRunner(Continuation continuation, Object capturedValue, int stateIndex) {
        super(2, continuation);
        this.stateIndex = stateIndex;
        this.capturedValue = capturedValue;
    }

    /**
     * Ignores completion and rebuilds a runner from capturedValue, the given continuation and the
     * same index, so each invocation runs on its own instance. The cast in each case only checks
     * the type of capturedValue. The default branch writes 25, so an out-of-range index such as 30
     * becomes 25 in the copy.
     */
    @Override
    public final Continuation create(Object completion, Continuation capturecontinuation) {
        switch(this.stateIndex) {
            case 0:
                return new SuspendTaskRunner((WebSignalClient) capturedValue, capturecontinuation, 0);
            case 1:
                return new SuspendTaskRunner((MqttConnectTask) capturedValue, capturecontinuation, 1);
            case 2:
                return new SuspendTaskRunner((SignalEvent) capturedValue, capturecontinuation, 2);
            case 3:
                return new SuspendTaskRunner((TaskWorker) capturedValue, capturecontinuation, 3);
            case 4:
                return new SuspendTaskRunner((CameraSessionWrapper) capturedValue, capturecontinuation, 4);
            case 5:
                return new SuspendTaskRunner(capturecontinuation, (AudioRecorderHost) capturedValue, 5);
            case 6:
                return new SuspendTaskRunner((TagList) capturedValue, capturecontinuation, 6);
            case 7:
                return new SuspendTaskRunner((TelemetryHost) capturedValue, capturecontinuation, 7);
            case 8:
                return new SuspendTaskRunner((DeviceDiscoveryPlugin) capturedValue, capturecontinuation, 8);
            case 9:
                return new SuspendTaskRunner((ConnectionEventFlow) capturedValue, capturecontinuation, 9);
            case 10:
                return new SuspendTaskRunner((GetDeviceEventCountByTimeResponse) capturedValue, capturecontinuation, 10);
            case 11:
                return new SuspendTaskRunner((LivePlayerSession) capturedValue, capturecontinuation, 11);
            case 12:
                return new SuspendTaskRunner((Client) capturedValue, capturecontinuation, 12);
            case 13:
                return new SuspendTaskRunner((BridgeRegistrar) capturedValue, capturecontinuation, 13);
            case 14:
                return new SuspendTaskRunner((TelemetryHost) capturedValue, capturecontinuation, 14);
            case 15:
                return new SuspendTaskRunner((DelayProvider) capturedValue, capturecontinuation, 15);
            case 16:
                return new SuspendTaskRunner((Bitmap) capturedValue, capturecontinuation, 16);
            case 17:
                return new SuspendTaskRunner((ValueHolder2) capturedValue, capturecontinuation, 17);
            case 18:
                return new SuspendTaskRunner((CaptureSessionInfo) capturedValue, capturecontinuation, 18);
            case 19:
                return new SuspendTaskRunner((CachedValue2) capturedValue, capturecontinuation, 19);
            case 20:
                return new SuspendTaskRunner(capturecontinuation, (TransformSource) capturedValue, 20);
            case 21:
                return new SuspendTaskRunner((CameraEvent) capturedValue, capturecontinuation, 21);
            case 22:
                return new SuspendTaskRunner((ActionHolder) capturedValue, capturecontinuation, 22);
            case 23:
                return new SuspendTaskRunner((AssetLoader) capturedValue, capturecontinuation, 23);
            case 24:
                return new SuspendTaskRunner((FileLoader) capturedValue, capturecontinuation, 24);
            default:
                return new SuspendTaskRunner((UrlRequest) capturedValue, capturecontinuation, 25);
        }
    }

    /**
     * Casts the first argument as each case requires: a CoroutineScopeHolder for most cases, Unit
     * for 17, CachedValue2 for 19, and no cast for 11, although create never reads it. It then
     * starts the fresh copy by passing Unit to invokeSuspend and returns that task's result.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        switch(this.stateIndex) {
            case 0:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 8:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 9:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 10:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 11:
                return ((SuspendTaskRunner)create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 12:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 13:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 14:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 15:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 16:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 17:
                return ((SuspendTaskRunner)create((Unit) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 18:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 19:
                return ((SuspendTaskRunner)create((CachedValue2) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 20:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 21:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 22:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 23:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 24:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SuspendTaskRunner)create((CoroutineScopeHolder)p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    /**
     * Dispatches to the task for stateIndex. No task suspends, so the value returned here is the
     * task's final result.
     */
    @Override
    public final Object invokeSuspend(Object $result) {
        try {
            switch(this.stateIndex) {
                case 0:
                    return connectSignalClient($result);
                case 1:
                    return connectMqtt($result);
                case 2:
                    return notifySignalListeners($result);
                case 3:
                    return checkPendingTasks($result);
                case 4:
                    return activateSession($result);
                case 5:
                    return closeRecorder($result);
                case 6:
                    return parseTags($result);
                case 7:
                    return removeUpdateContextHandler($result);
                case 8:
                    return encodeCacheEntries($result);
                case 9:
                    return endStream($result);
                case 10:
                    return encodeResponse($result);
                case 11:
                    return collectDebugSnapshots($result);
                case 12:
                    return notifyNetworkChanged($result);
                case 13:
                    return setupBridge($result);
                case 14:
                    return removeTelemetryHandlers($result);
                case 15:
                    return clearScreenFlash($result);
                case 16:
                    return compressBitmap($result);
                case 17:
                    return clearValue($result);
                case 18:
                    return resetSurfaces($result);
                case 19:
                    return returnCachedValue($result);
                case 20:
                    return startUseCaseCamera($result);
                case 21:
                    return notifyEventListeners($result);
                case 22:
                    return invokeAction($result);
                case 23:
                    return readAsset($result);
                case 24:
                    return readFile($result);
                default:
                    return downloadBytes($result);
            }
        } catch (Throwable undeclared) {
            // Catching Throwable and rethrowing it unchanged lets checked IOExceptions from
            // readFile, readAsset and compressBitmap leave a method that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Fetches the captured url with a synchronous GET and returns the body bytes. It returns an
     * empty array on a non-success status, a missing body or an IOException.
     */
    private byte[] downloadBytes(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        // The getCOROUTINE_SUSPENDED result above is discarded. throwOnFailure rethrows the
        // exception held in a failed Result, so a failed resume stops the task before any work.
        // Every task method starts with this same pair of calls.
        kotlin.ResultKt.throwOnFailure(result);
        HttpClientBuilder builder = new HttpClientBuilder();
        HttpClient client = new HttpClient(builder);
        RequestBuilder requestBuilder = new RequestBuilder(9);
        String website = ((UrlRequest) capturedValue).url;
        requestBuilder.url(website);
        // The GET has a null body. The request is executed on the calling thread through RealCall,
        // so the task blocks until a response or an IOException arrives.
        requestBuilder.method("GET", null);
        HttpRequest request = requestBuilder.build();

        try {
            HttpResponse response = new RealCall(client, request, false).execute();
            HttpResponseBody body = response.body;
            // Only a failed response's body is closed here. For example, a 404 with a body closes
            // it and returns an empty array, while a 200 with a body returns its bytes().
            if (body != null && !response.isSuccessful()) {
                body.close();
            }
            return response.isSuccessful() && body != null ? body.bytes() : new byte[0];
        } catch (IOException ignored) {
            Log.w("Fluwx", "reading file from " + website + " failed");
            return new byte[0];
        }
    }

    /**
     * Reads the whole File held by the captured loader into a byte array. It returns an empty
     * array when the file cannot be opened or read.
     */
    private byte[] readFile(Object result) throws IOException {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        bytearrayreader reader;
        // Opening is kept apart from reading so that an open failure, such as a missing file
        // raising FileNotFoundException, returns before any reader exists and leaves nothing to
        // close.
        try {
            File file = (File) ((FileLoader) capturedValue).file;
            reader = new bytearrayreader(new StreamSource(new FileInputStream(file), SourceTimeout.NONE));
        } catch (IOException ignored) {
            return new byte[0];
        }

        try {
            return reader.readBytes();
        } catch (IOException ignored) {
            return new byte[0];
        } finally {
            // Closes the reader on both the success path and the read-failure path, after the
            // value to return has been computed.
            reader.close();
        }
    }

    /**
     * Follows the same open-then-read pattern as readFile. The stream comes from createInputStream
     * on the AssetFileDescriptor held by the captured loader, and that call can itself throw
     * IOException.
     */
    private byte[] readAsset(Object result) throws IOException {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        bytearrayreader reader;
        try {
            FileInputStream stream = ((AssetFileDescriptor) ((AssetLoader) capturedValue).descriptor).createInputStream();
            reader = new bytearrayreader(SourceUtils.wrap(stream));
        } catch (IOException ignored) {
            return new byte[0];
        }

        try {
            return reader.readBytes();
        } catch (IOException ignored) {
            return new byte[0];
        } finally {
            reader.close();
        }
    }

    /**
     * Casts the held action to DeferredLogMessage, invokes it once and returns Unit.
     */
    private Object invokeAction(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        ((DeferredLogMessage) ((ActionHolder) capturedValue).action).invoke();
        return Unit.INSTANCE;
    }

    /**
     * Delivers the captured CameraEvent to every listener in EventBus.listeners, in that
     * iterable's order. With no listeners nothing is called. An exception from one listener stops
     * delivery to the rest and propagates out of the task.
     */
    private Object notifyEventListeners(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Iterable listeners = EventBus.listeners;
        CameraEvent event = (CameraEvent) capturedValue;
        for (MessageListener listener : (Iterable<MessageListener>) listeners) {
            listener.onMessage(event);
        }
        return Unit.INSTANCE;
    }

    /**
     * Starts the camera graph for the captured use case camera unless it is already closed, then
     * sets up its surfaces. It returns Unit, or null when the graph was already closed before
     * start.
     */
    private Object startUseCaseCamera(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        // A closed use case camera only logs, at most. Nothing below runs and Unit is returned.
        if (((TransformSource) capturedValue).closeState.isClosed()) {
            if (LogSettings.isEnabled("CXCP")) {
                Log.d("CXCP", "UseCaseCamera is closed before starting the CameraGraph, skipping setup.");
            }
        } else {
            // The graph started below is this first buildGraph result. graphRef.graph and the
            // state machine's currentGraph are set from separate buildGraph calls.
            CameraGraph cameragraph = ((TransformSource) capturedValue).cameraHolder.buildGraph();
            CameraGraphHolder camerainternal = ((TransformSource) capturedValue).cameraHolder;
            camerainternal.graphRef.graph = camerainternal.buildGraph();
            CameraStateMachine stateMachine = camerainternal.stateMachine;
            CameraGraph updatedGraph = camerainternal.buildGraph();
            // Under the state machine's lock, any state other than CLOSED is walked through
            // CLOSING and then CLOSED via setState before the new graph is recorded. The direct
            // assignments after that leave the state CLOSED in every case, while a machine that is
            // already CLOSED sees no setState calls.
            synchronized (stateMachine.lock) {
                if (LogSettings.isEnabled("CXCP")) {
                    Log.d("CXCP", "Camera graph updated from " + stateMachine.currentGraph + " to " + updatedGraph);
                }
                CameraStateType previousState = stateMachine.state;
                CameraStateType closed = CameraStateType.CLOSED;
                if (previousState != closed) {
                    stateMachine.setState(CameraStateType.CLOSING, null);
                    stateMachine.setState(closed, null);
                }
                stateMachine.currentGraph = updatedGraph;
                stateMachine.state = closed;
            }
            // Starting a graph whose lifecycle is closed is reported through logIllegalCall. The
            // task then returns null without touching listeners, the lock or surfaces.
            if (cameragraph.lifecycle.isClosed()) {
                CameraErrors.logIllegalCall(cameragraph, " after calling close()", "Cannot start ");
                return null;
            }

            // The trace section spans the STARTING notification and the lock reset, and it ends
            // before surface setup.
            Trace.beginSection(cameragraph + "#start");
            Log.i("CXCP", "Starting " + cameragraph);
            GraphListenerHub listenerHub = cameragraph.listenerHub;
            Log.d("CXCP", listenerHub + " onGraphStarting");
            // graphState is set to STARTING before any listener is told, so a listener that reads
            // it during onStateChanged sees STARTING.
            listenerHub.graphState.set(GraphState.STARTING);
            for (GraphListener listener : (List<GraphListener>) listenerHub.listeners) {
                listener.handler.onStateChanged(listener.source(), GraphState.STARTING);
            }

            GraphLock graphLock = cameragraph.graphLock;
            // graphLock.reset runs while holding graphLock.lock.
            synchronized (graphLock.lock) {
                graphLock.reset();
            }

            Trace.endSection();
            // This map is passed, along with the started graph, to the async surface setup below.
            Map sessionConfigurationTransformMap = (Map) ((TransformSource) capturedValue).cameraHolder.sessionConfigMap.getValue();
            TransformSource usecasecamera = (TransformSource) capturedValue;
            SurfaceCallbacks setupSurfaceCallbacks = (SurfaceCallbacks) usecasecamera.surfaceCallbacks.getValue();
            // Session info is used only when the surface callbacks report a configured state.
            // Otherwise it stays null and the missing-surface search below is skipped.
            CaptureSessionInfo captureSessionInfo;
            if (((ConfigState1) setupSurfaceCallbacks.configState.getValue()).isConfigured()) {
                captureSessionInfo = (CaptureSessionInfo) setupSurfaceCallbacks.sessionInfo.getValue();
            } else {
                captureSessionInfo = null;
            }

            if (captureSessionInfo != null) {
                List allUseCaseSurfaces = Collections.unmodifiableList(captureSessionInfo.surfaceGroup.surfaces);
                Iterable deferredSurfaces = captureSessionInfo.getDeferredSurfaces();
                Iterator iterator = deferredSurfaces.iterator();

                // first deferred surface that is not part of the use case surfaces
                Object element;
                // For use case surfaces [A, B] and deferred surfaces [A, C], the loop stops at C.
                // If every deferred surface is contained, or there are none, element ends as null.
                do {
                    if (!iterator.hasNext()) {
                        element = null;
                        break;
                    }
                    element = iterator.next();
                } while (allUseCaseSurfaces.contains((SurfaceKey) element));

                SurfaceKey missingSurface = (SurfaceKey) element;
                // A missing surface is passed to cameraHolder.resolveSurfaces as a one-element
                // list, and the first resolved entry is taken.
                if (missingSurface != null) {
                    UseCaseSurface useCaseSurface = (UseCaseSurface) CollectionUtils.first(
                            usecasecamera.cameraHolder.resolveSurfaces(ListFactory.listOf(missingSurface)));
                }
            }

            if (LogSettings.isEnabled("CXCP")) {
                Log.d("CXCP", "Setting up Surfaces with UseCaseSurfaceManager");
            }

            // The configured state is read again from the surface callbacks. Only a configured
            // state proceeds to setup; otherwise an error is logged, if error logging is enabled.
            if (((ConfigState1) ((SurfaceCallbacks) ((TransformSource) capturedValue).surfaceCallbacks.getValue()).configState.getValue()).isConfigured()) {
                SurfaceManager surfaceManager = (SurfaceManager) ((TransformSource) capturedValue).surfaceManager.getValue();
                SurfaceCallbacks useCaseSurfaceConfigurationTransformMap2 = (SurfaceCallbacks) ((TransformSource) capturedValue).surfaceCallbacks.getValue();
                JobHandle setupHandle;
                // The three checks under surfaceManager.lock reject a second setup once setupJob
                // is stored. They also reject any setup after a stop signal or a teardown job
                // exists. Each violation throws IllegalStateException while the lock is held.
                synchronized (surfaceManager.lock) {
                    if (surfaceManager.setupJob != null) {
                        throw new IllegalStateException("Surfaces should only be set up once!");
                    }
                    if (surfaceManager.stopSignal != null) {
                        throw new IllegalStateException("Surfaces being setup after stopped!");
                    }
                    if (surfaceManager.teardownJob != null) {
                        throw new IllegalStateException("Check failed.");
                    }

                    List deferredCaptureSurfaces = (List) useCaseSurfaceConfigurationTransformMap2.deferredSurfaces.getValue();
                    // The labelled block lets the closed-surface path skip the async launch while
                    // both paths leave setupHandle assigned.
                    incrementSurfaces:
                    {
                        try {
                            // Deferred surfaces are incremented before the async setup uses them.
                            // The ListCallback registered below receives the same list when the
                            // job completes.
                            SurfaceUtils.incrementAll(deferredCaptureSurfaces);
                        } catch (SurfaceClosedException closedException) {
                            if (LogSettings.isWarnEnabled()) {
                                Log.w("CXCP", "Failed to increment DeferrableSurfaces: Surfaces closed");
                            }
                            CoroutineLauncher.launch(surfaceManager.scope.context, null, null,
                                    new CoroutineTaskLambda(useCaseSurfaceConfigurationTransformMap2, closedException, null, 14), 3);
                            setupHandle = FutureFactory.completed(Boolean.FALSE);
                            break incrementSurfaces;
                        }

                        // The async job receives the callbacks, the manager, the incremented
                        // surfaces, the session configuration map and the started graph. Storing
                        // it in setupJob under the lock is what the once-only check above reads.
                        DeferredJob deferred = CoroutineLauncher.async(surfaceManager.scope.context, null, null,
                                new TaskContinuation(useCaseSurfaceConfigurationTransformMap2, surfaceManager,
                                        deferredCaptureSurfaces, sessionConfigurationTransformMap, cameragraph, null), 3);
                        setupHandle = deferred;
                        setupHandle.addCompletionHandler(new ListCallback(deferredCaptureSurfaces, 19));
                        surfaceManager.setupJob = deferred;
                    }
                }
                // This handler is added after the lock is released, to whichever handle was
                // produced.
                setupHandle.addCompletionHandler(Callbacks.NO_OP);
            } else if (LogSettings.isErrorEnabled()) {
                Log.e("CXCP", "Unable to create capture session due to conflicting configurations");
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns capturedValue itself as the result, with no copy or change.
     */
    private Object returnCachedValue(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        return (CachedValue2) capturedValue;
    }

    /**
     * Reports SESSION_ERROR_SURFACE_NEEDS_RESET to the session's error listener. A null session or
     * a null listener makes this a no-op that returns Unit.
     */
    private Object resetSurfaces(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        CaptureSessionInfo session = (CaptureSessionInfo) capturedValue;
        if (session != null) {
            SessionErrorListener errorListener = session.errorListener;
            if (errorListener != null) {
                errorListener.onError(session, SessionErrorReason.SESSION_ERROR_SURFACE_NEEDS_RESET);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Clears the holder's value field. The holder itself stays referenced by capturedValue.
     */
    private Object clearValue(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        ((ValueHolder2) capturedValue).value = null;
        return Unit.INSTANCE;
    }

    /**
     * Encodes the captured Bitmap as JPEG at quality 100, the top of Bitmap.compress's 0 to 100
     * range, and returns the bytes.
     */
    private Object compressBitmap(Object result) throws IOException {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ((Bitmap) capturedValue).compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] data = stream.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so the array taken just before closing is
        // already complete.
        stream.close();
        return data;
    }

    /**
     * Clears the screen flash if the DelayProvider holds one. The debug line is written whether or
     * not a handle was present.
     */
    private Object clearScreenFlash(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        ScreenFlashHandle screenFlash = ((DelayProvider) capturedValue).screenFlash;
        if (screenFlash != null) {
            screenFlash.clear();
        }

        if (LogSettings.isEnabled("CXCP")) {
            Log.d("CXCP", "screenFlashPostCapture: ScreenFlash.clear() invoked");
        }

        return Unit.INSTANCE;
    }

    /**
     * Removes the reportEvent, setTelemetryEnabled and flush handlers from the registry map.
     * LinkedHashMap.remove ignores absent keys, so a repeated run changes nothing.
     */
    private Object removeTelemetryHandlers(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        BrowserIntentHolder handlerRegistry = ((TelemetryHost) capturedValue).handlerRegistry;
        ((LinkedHashMap) handlerRegistry.handlers).remove("reportEvent");
        ((LinkedHashMap) handlerRegistry.handlers).remove("setTelemetryEnabled");
        ((LinkedHashMap) handlerRegistry.handlers).remove("flush");

        return Unit.INSTANCE;
    }

    /**
     * Logs "setup" through the registrar's eventSink, then publishes the registrar in the static
     * GlobalSetup.instance, replacing any earlier value.
     */
    private Object setupBridge(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        BridgeRegistrar registrar = (BridgeRegistrar) capturedValue;
        TaggedLogger.info((TaggedLogger) registrar.eventSink, "setup");
        GlobalSetup.instance = registrar;
        return Unit.INSTANCE;
    }

    /**
     * Sends each name in a one-entry list to client.holder.notify, so notify runs once with
     * notifyNetworkChanged. Adding names to the list would notify each one in order.
     */
    private Object notifyNetworkChanged(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Iterable names = ListFactory.listOf("notifyNetworkChanged");
        Client client = (Client) capturedValue;
        for (String name : (Iterable<String>) names) {
            client.holder.notify(name);
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns whatever the captured session's collectDebugSnapshots produces.
     */
    private Object collectDebugSnapshots(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        return ((LivePlayerSession) capturedValue).collectDebugSnapshots();
    }

    /**
     * Serialises the captured response to a JSON string using JsonFormat.DEFAULT and the class's
     * companion serializer.
     */
    private Object encodeResponse(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        JsonFormat format = JsonFormat.DEFAULT;
        GetDeviceEventCountByTimeResponse response = (GetDeviceEventCountByTimeResponse) capturedValue;
        return format.encodeToString((EncodeStrategy) GetDeviceEventCountByTimeResponse.Companion.serializer(), response);
    }

    /**
     * Ends the captured flow's stream and returns a boxed boolean. It is true only when a stream
     * exists but has no sink. It is false when there is no stream, or when endOfStream was called
     * on the stream's sink.
     */
    private Object endStream(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        boolean wasMissing;
        MediaStream stream = ((ConnectionEventFlow) capturedValue).stream;
        if (stream != null) {
            EventSink2 sink = stream.sink;
            boolean sinkMissing = sink == null;

            if (sink != null) {
                sink.endOfStream();
            }

            wasMissing = sinkMissing;
        } else {
            wasMissing = false;
        }

        return wasMissing;
    }

    /**
     * Snapshots every CacheEntry value from CacheRegistry.entries while holding CacheLock, then
     * encodes that list to a JSON string.
     */
    private Object encodeCacheEntries(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        ReentrantLock lock = CacheLock.lock;
        lock.lock();

        ArrayList entries;
        // The lock covers only the copy, which is sized to the registry. Encoding runs after
        // unlock on the private list, so entries added later do not appear. Values keep the
        // LinkedHashMap's insertion order.
        try {
            LinkedHashMap registry = CacheRegistry.entries;
            entries = new ArrayList<>(registry.size());

            for (Map.Entry entry : (Set<Map.Entry>) registry.entrySet()) {
                entries.add((CacheEntry) entry.getValue());
            }
        } finally {
            lock.unlock();
        }

        JsonFormat format = JsonFormatHolder.format;
        return format.encodeToString(new ListEntrySerializer(CacheEntry.Companion.serializer(), 0), entries);
    }

    /**
     * Removes only the updateContext handler from the registry that index 14 also edits. An absent
     * key is ignored.
     */
    private Object removeUpdateContextHandler(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        BrowserIntentHolder handlerRegistry = ((TelemetryHost) capturedValue).handlerRegistry;
        ((LinkedHashMap) handlerRegistry.handlers).remove("updateContext");
        return Unit.INSTANCE;
    }

    /**
     * Turns the captured tag strings into a ParsedMessageBatch with one ParsedAttribute per tag,
     * all sharing a single user context.
     */
    private Object parseTags(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        TagList tagList = (TagList) capturedValue;
        Iterable tagIterable = tagList.tags;
        List tags = tagList.tags;
        Iterator iterator = tagIterable.iterator();

        // first tag that yields a user context
        Attribute attr;
        do {
            if (!iterator.hasNext()) {
                attr = null;
                break;
            }
            attr = UserContextFactory.tryParse((String) iterator.next());
        } while (attr == null);

        // When no tag yields a context through tryParse, the first tag is passed to parse instead,
        // and an empty list leaves userContext null. For example, tags [x, y] where tryParse gives
        // null for x and Y for y yield Y; if every tryParse gives null, the result is parse(x).
        Attribute userContext = null;
        if (attr == null) {
            String firstTag = (String) CollectionUtils.firstOrNull(tags);
            if (firstTag != null) {
                userContext = UserContextFactory.parse(firstTag);
            }
        } else {
            userContext = attr;
        }

        ArrayList attributes = new ArrayList<>(CollectionSizeMapper.sizeOrDefault(tags, 10));
        Iterator data = tags.iterator();

        // Every tag produces an entry, in list order, including tags whose tryParse failed. The
        // default attribute is keyed by the label, or by the name when the label is null, and the
        // kind is stored as its enum name.
        while (data.hasNext()) {
            ParsedRecord record = UserContextFactory.parseRecord((String) data.next());
            ParsedAttribute attribute = record.attribute;
            String name = attribute.name;
            String label = attribute.label;
            attributes.add(new ParsedAttribute(name, label,
                    AttributeFactory.createDefault(AttributeKind.Companion, label == null ? name : label, userContext, 2),
                    record.kind.name()));
        }

        return new ParsedMessageBatch(attributes);
    }

    /**
     * Closes the recorder if the host holds one. A null recorder makes this a no-op.
     */
    private Object closeRecorder(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        ByteControlAtom recorder = ((AudioRecorderHost) capturedValue).recorder;
        if (recorder != null) {
            recorder.close();
        }

        return Unit.INSTANCE;
    }

    /**
     * Marks the captured camera session wrapper active and returns Unit.
     */
    private Object activateSession(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        ((CameraSessionWrapper) capturedValue).setActive(true);
        return Unit.INSTANCE;
    }

    /**
     * Iterates an unmodifiable view of IterableSource.EMPTY and throws from
     * IteratorErrors.unexpectedElement if it yields any element. Otherwise it returns Unit.
     */
    private Object checkPendingTasks(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        Iterator iterator = CollectionUtils.unmodifiable(IterableSource.EMPTY).iterator();
        if (iterator.hasNext()) {
            throw IteratorErrors.unexpectedElement(iterator);
        }

        return Unit.INSTANCE;
    }

    /**
     * Calls onSignal with the captured event on each listener in SignalListenerRegistry.listeners.
     * As a HashSet, it holds each listener at most once and gives no defined order.
     */
    private Object notifySignalListeners(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        HashSet listeners = SignalListenerRegistry.listeners;
        SignalEvent event = (SignalEvent) capturedValue;
        for (SignalListener listener : (HashSet<SignalListener>) listeners) {
            listener.onSignal(event);
        }

        return Unit.INSTANCE;
    }

    /**
     * Connects the captured MQTT client through a new AWSIotMqttManager, unless a manager already
     * exists and the client is Connected or Connecting.
     */
    private Object connectMqtt(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);

        MqttConnectTask task = (MqttConnectTask) capturedValue;
        IotMessageRouter router = IotMessageRouter.INSTANCE;
        ObsaVioClientState client = (ObsaVioClientState) task;
        String connectClientId = client.endpoint;
        LogHelper logger = LogHelper.VERBOSE_INSTANCE;
        MqttClientConfig config = client.config;
        AWSIotMqttManager currentManager = client.iotManager;
        // The status callback is pointed at IotMessageRouter before the skip check, so even a
        // skipped connect leaves the router installed.
        if (!ObjectUtils.areEqual(client.statusCallback, router)) {
            client.statusCallback = router;
            LogHelper.info(logger, "[" + config + "] statusCallback changed.", "AndroidObsaVioClient", 2);
        }
        // A skip needs both an existing manager and a Connected or Connecting state. With no
        // manager the connect runs whatever the state; for example, a null manager with state
        // Connecting still builds a new one.
        if (currentManager != null) {
            ConnectionState state = client.state;
            if (state == ConnectionState.Connected || state == ConnectionState.Connecting) {
                LogHelper.warn("[" + config + "] connect skipped because state=" + state + ".", 2, "AndroidObsaVioClient", null);
                return Unit.INSTANCE;
            }
        }

        // Clears connectPending and logs the old state before anything else changes.
        client.connectPending = false;
        ConnectionState oldState = client.state;
        LogHelper.info(logger, "[" + config + "] connect requested. cleanSession:true, endpoint:" + connectClientId + ", oldState:" + oldState, "AndroidObsaVioClient", 2);
        // The manager is built from config.clientId and the client's endpoint field. The state
        // becomes Connecting before the manager is configured and b is called, and the manager is
        // stored on the client only after that call returns.
        AWSIotMqttManager iotMgr = new AWSIotMqttManager(config.clientId, connectClientId);
        client.setState(ConnectionState.Connecting);
        iotMgr.n = -1;
        iotMgr.k = 1;
        iotMgr.l = 8;
        iotMgr.i = 20;
        iotMgr.b(client.listener, client);
        client.iotManager = iotMgr;
        return Unit.INSTANCE;
    }

    /**
     * Connects the captured client's signal channel. Any Throwable is logged and swallowed, so
     * this task always returns Unit and callers never see the failure.
     */
    private Object connectSignalClient(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        try {
            ((WebSignalClient) capturedValue).signalChannel.connect();
        } catch (Throwable error) {
            LogHelper.error(6, null, StringFormat.format("SignalClient failed when connecting: ", ExceptionFormatter.describe(error), "!"), null);
        }
        return Unit.INSTANCE;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so thrown leaves as itself. The RuntimeException
        // return type only lets callers write throw sneakyThrow(...); no value is ever returned.
        throw (T) thrown;
    }
}
