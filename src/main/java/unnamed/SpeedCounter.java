/*
 * Bundles many unrelated jobs behind four untyped slots, primary, secondary, handle and count,
 * whose meaning is fixed by the constructor that built the instance: a ring of byte-rate samples,
 * a file read handle, a bounded deque, an ADTS header encoder, a camera dependency provider, a
 * future chain, a billing error callback, an IPC client and a render-item pool. Methods cast the
 * slots to the types their job expects, so a method works only on an instance built by the
 * matching constructor, and a mismatch surfaces as a ClassCastException or NullPointerException.
 * The slots are shared mutable state: the deque methods lock on secondary, release locks on
 * primary, and getInstance and sendRequest lock on the class and the instance. Order matters where
 * state carries over: openHandle must come before read2 and closeHandle, and recordSample treats a
 * sample with timeMs 0 as unused, which reset produces.
 */
package unnamed;

import android.content.Context;
import android.os.HandlerThread;
import android.util.Log;

import androidx.camera.camera2.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk;
import androidx.camera.camera2.compat.quirk.PreviewOrientationIncorrectQuirk;
import androidx.camera.camera2.compat.quirk.TextureViewIsClosedQuirk;
import androidx.camera.camera2.compat.quirk.UseTorchAsFlashQuirk;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

public class SpeedCounter implements InstanceProvider, ByteListener, FutureCallable {
    /**
     * Process-wide IPC client, created lazily by getInstance and null until its first call.
     */
    public static SpeedCounter instance;
    public final Object primary;
    /**
     * Not final because release clears it.
     */
    public Object secondary;
    /**
     * Reassigned by openHandle, closeHandle, sendRequest and release.
     */
    public Object handle;
    /**
     * Per-role integer: ring index for samples, deque capacity, reference count for release,
     * number of results for call, provider kind for get, running bytes-read total for read2, and
     * cursor into the render-item pool.
     */
    public int count;

    /**
     * Sets up the byte-rate sampler: primary receives forwarded onBytes calls and secondary is a
     * ring of ten samples. With one sample per 100 ms slot, a full lap covers ten slots that saw
     * bytes, which spans one second only when bytes arrive in every slot.
     */
    public SpeedCounter(ByteListener dataParser) {
        this.primary = dataParser;
        this.secondary = ListFactory.listOf(new SpeedSample[]{
                new SpeedSample(),
                new SpeedSample(),
                new SpeedSample(),
                new SpeedSample(),
                new SpeedSample(),
                new SpeedSample(),
                new SpeedSample(),
                new SpeedSample(),
                new SpeedSample(),
                new SpeedSample()
        });
        this.handle = LoggerFactory.create(1, "examplecam.player.speedcounter");
    }

    /**
     * Opens the output file for the file object in secondary and stores the result in handle. It
     * refuses while handle is still set, so closeHandle must run between two opens; the error
     * message names the path kept in primary.
     */
    public static void openHandle(SpeedCounter counter) throws IOException, WakeLockException {
        FileOpenMode mode = new FileOpenMode(true, false);
        if ((CommunityClient) counter.handle != null) {
            throw new WakeLockException(FileErrorCode.OpenFailed,
                    StringHelpers.concat("Last FileHandle is not close yet, path:", (String) counter.primary, "!"));
        }
        counter.handle = FileOpener.openOutputFile((BrowserIntentHolder) counter.secondary, mode);
    }

    /**
     * Builds the single client lazily under the class lock, so concurrent first calls share one
     * instance. Its executor has one thread named MessengerIpcClient, and the unconfigurable
     * wrapper keeps holders of the executor from casting it back to the pool to change its
     * settings.
     */
    public static synchronized SpeedCounter getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedCounter(
                    context,
                    Executors.unconfigurableScheduledExecutorService(
                            Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient"))));
        }
        return instance;
    }

    /**
     * Takes the next preallocated RenderItem from the pool in primary and fills it, with count as
     * the cursor. With the four-item pool from the int constructor, the fifth call throws
     * ResourceBudgetException.
     */
    public void addVisualLayer(DecodeRequest decodeRequest, float x, float y, float scale, DrawMode drawMode) {
        if (count < ((RenderItem[]) primary).length) {
            RenderItem item = ((RenderItem[]) primary)[count++];
            item.request = decodeRequest;
            item.x = x;
            item.y = y;
            item.scale = scale;
            item.drawMode = drawMode;
        } else {
            throw new ResourceBudgetException("visual_layer_budget_exceeded");
        }
    }

    /**
     * A close failure is logged instead of thrown, and the finally block clears handle either way,
     * so openHandle can run again afterwards.
     */
    public void closeHandle() {
        try {
            FileCloser.close((BrowserIntentHolder) secondary, (CommunityClient) handle);
        } catch (Exception e) {
            LogHelper.warn(new FileErrorMessage(this, e, 0));
        } finally {
            handle = null;
        }
    }

    /**
     * Removes the oldest element, the deque's tail, under the secondary lock; the lock is
     * reentrant, so enqueue can call this while already holding it. On an empty deque removeLast
     * throws NoSuchElementException.
     */
    public Object pollLast() {
        synchronized (this.secondary) {
            return ((ArrayDeque<Object>) this.primary).removeLast();
        }
    }

    /**
     * Builds a future chain from the input: for each index below count it blocks, ignoring
     * interrupts, on the matching result future, and every true result appends one transform step
     * run on SameThreadExecutor. results must hold at least count futures. If a true result meets
     * a non-null entry at the same index in chain.first, the error is reported and null is
     * returned instead of a future.
     */
    @Override
    public ListenableFuture call() {
        ChainedAsyncFunction chain = (ChainedAsyncFunction) primary;
        PipelineInput input = (PipelineInput) secondary;
        int len = count;
        ArrayList results = (ArrayList) handle;
        // The chain starts as an already completed future of the input, so with no true results
        // that future is returned as is.
        ListenableFuture bCanceled = FutureHelpers.immediateFuture(input);
        for (int i = 0; i < len; i++) {
            // Futures are awaited in index order, so a slow early future delays the checks of all
            // later ones.
            Boolean result = (Boolean) FutureHelpers.getUninterruptibly((Future) results.get(i));
            if (result) {
                if (((List) chain.first).get(i) != null) {
                    ErrorReporter4.report();
                    return null;
                }
                StepFunction m = new StepFunction(1);
                int defaultValue = StepConstants.DEFAULT;
                StepExecutor executor = StepExecutors.get();
                bCanceled = FutureHelpers.transform(bCanceled, new ChainedAsyncFunction(executor, m, 3), SameThreadExecutor.INSTANCE);
            }
        }
        return bCanceled;
    }

    // Packs the fixed and variable header fields into the header bytes
    public byte[] encodeHeader() {
        // The buffer is 7 bytes, or 9 when protectionAbsent is 0 (see getHeaderLength); byte 0 and
        // the top half of byte 1 form the 12-bit all-ones sync word of the ADTS header.
        byte[] output = new byte[this.getHeaderLength()];
        output[0] = (byte) 0xFF;
        AdtsFixedHeader fixedHeader = (AdtsFixedHeader) this.primary;
        // Byte 1 holds the low four sync bits (0xF0), the id bit at bit 3, two zero layer bits and
        // protectionAbsent at bit 0.
        output[1] = (byte) ((fixedHeader.id & 1) << 3 | 0xF0 | fixedHeader.protectionAbsent & 1);
        int profileBits = (fixedHeader.profile & 3) << 6
                | (fixedHeader.samplingIndex & 0xF) << 2
                | (fixedHeader.privateBit & 1) << 1;
        int channelConfig = fixedHeader.channelConfig & 7;
        // Byte 2 carries profile in bits 7-6, sampling index in bits 5-2, the private bit in bit 1
        // and the top bit of the 3-bit channel config in bit 0.
        output[2] = (byte) (profileBits | channelConfig >> 2);
        // channelConfig << 6 leaves its low two bits in bits 7-6 once cast to a byte; its top bit
        // already went into byte 2.
        int flags = channelConfig << 6
                | (fixedHeader.originalCopy & 1) << 5
                | (fixedHeader.home & 1) << 4;
        AdtsVariableHeader variableHeader = (AdtsVariableHeader) this.secondary;
        flags = flags
                | (variableHeader.copyrightIdBit & 1) << 3
                | (variableHeader.copyrightIdStart & 1) << 2;
        int frameLength = variableHeader.frameLength;
        // The 13-bit frame length spans three bytes: bits 12-11 end byte 3, bits 10-3 fill byte 4
        // and bits 2-0 start byte 5. For 2100 (0x834) these are 1, 6 and 4 (shifted to 128), and
        // 1*2048 + 6*8 + 4 = 2100.
        output[3] = (byte) (flags | (frameLength & 0x1800) >> 11);
        output[4] = (byte) ((frameLength & 0x7FF) >> 3);
        int bufferFullness = variableHeader.bufferFullness;
        // The 11-bit buffer fullness follows: its top five bits end byte 5 and its low six bits
        // start byte 6, ahead of the 2-bit raw data block count.
        output[5] = (byte) ((frameLength & 7) << 5 | (bufferFullness & 0x7FF) >> 6);
        output[6] = (byte) ((bufferFullness & 0x3F) << 2 | variableHeader.rawDataBlocks & 3);
        // The two bytes from handle fill bytes 7 and 8, which exist only when protectionAbsent is
        // 0.
        if (handle != null) {
            byte[] adaptationField = (byte[]) handle;
            output[7] = adaptationField[0];
            output[8] = adaptationField[1];
        }
        return output;
    }

    /**
     * Adds obj at the front of a deque capped at count elements, evicting the tail first when
     * full. With capacity 2, A then B gives [B, A], and C evicts A to give [C, B]. The evicted
     * element is closed as a CloseableImage outside the lock, and only when a reporter was
     * supplied in handle.
     */
    public void enqueue(Object obj) throws Exception {
        Object evictedImage = null;
        synchronized (this.secondary) {
            if (((ArrayDeque<Object>) this.primary).size() >= this.count) {
                evictedImage = this.pollLast();
            }
            ((ArrayDeque<Object>) this.primary).addFirst(obj);
        }
        if ((ErrorReporter2) this.handle != null && evictedImage != null) {
            ((CloseableImage) evictedImage).close();
        }
    }

    /**
     * Maps count to a size: 2 gives 2048, 3 gives 512, and 0, 1 or any other value gives 0.
     */
    public int getBufferSize() {
        switch (count) {
            case 0:
            default:
                return 0;
            case 1:
                return 0;
            case 2:
                return 2048;
            case 3:
                return 512;
        }
    }

    /**
     * protectionAbsent 0 means two more bytes follow the seven fixed ones, giving 9; any other
     * value gives 7.
     */
    public int getHeaderLength() {
        if (((AdtsFixedHeader) primary).protectionAbsent == 0){
            return 9;
        }else{
            return 7;
        }
    }

    /**
     * Acts as a provider whose count picks which object to build from the app, camera and use-case
     * components; nothing is cached in this class between calls. Kinds outside 0 to 11 throw
     * AssertionError carrying the kind.
     */
    @Override
    public Object get() {
        AppComponent appComponent = (AppComponent) primary;
        UseCaseComponent useCaseComponent = (UseCaseComponent) handle;
        CameraComponent cameraComponent = (CameraComponent) secondary;
        int kind = count;
        switch (kind) {
            case 0: {
                CameraGraphHolder graphHolder = (CameraGraphHolder) ((InstanceProvider) useCaseComponent.graphHolder).get();
                UseCaseThreads threads = (UseCaseThreads) cameraComponent.threads.get();
                // A CameraUseCase is built only while the existingManager provider yields null;
                // otherwise the error is reported and null is returned.
                if (((InstanceProvider) useCaseComponent.existingManager).get() == null) {
                    SurfaceCoordinator surfaceCoordinator = (SurfaceCoordinator) ((InstanceProvider) useCaseComponent.surfaceCoordinator).get();
                    InstanceProvider captureHandler = (InstanceProvider) useCaseComponent.captureHandler;
                    InstanceProvider sessionProcessor = (InstanceProvider) useCaseComponent.sessionProcessor;
                    InstanceProvider surfaceProvider = (InstanceProvider) useCaseComponent.surfaceProvider;
                    return new CameraUseCase(graphHolder, threads, surfaceCoordinator, captureHandler, sessionProcessor, surfaceProvider);
                }
                ErrorReporter4.report();
                return null;
            }
            case 1: {
                UseCaseConfig obj = (UseCaseConfig) useCaseComponent.config;
                GraphFactory graphFactory = (GraphFactory) cameraComponent.graphFactory.get();
                if (DebugLog.isDebugEnabled("CXCP")) {
                    Log.d("CXCP", "Prepared UseCaseGraphContext (Deferred)");
                }
                // Both ConfigProviders wrap the same config and differ only in the second
                // argument, 0 or 1.
                ConfigProvider firstProvider = new ConfigProvider(obj, 0);
                ConfigProvider secondProvider = new ConfigProvider(obj, 1);
                UseCaseScope scope = obj.scope;
                return new CameraGraphHolder(firstProvider, graphFactory, scope, secondProvider);
            }
            // Kind 2 only checks that the config is non-null, since getClass throws
            // NullPointerException on null, and then yields null.
            case 2:
                ((UseCaseConfig) useCaseComponent.config).getClass();
                return null;
            case 3:
                return new TrackerHolder(
                        (InstanceProvider) useCaseComponent.trackerSource,
                        (UseCaseThreads) cameraComponent.threads.get());
            case 4:
                return new ResourceHandle(
                        (InstanceProvider) useCaseComponent.surfaceProvider,
                        (InstanceProvider) useCaseComponent.controls,
                        (CameraGraphHolder) ((InstanceProvider) useCaseComponent.graphHolder).get(),
                        (InstanceProvider) useCaseComponent.captureHandler,
                        (UseCaseThreads) cameraComponent.threads.get(),
                        (CameraProperties) appComponent.module.cameraProperties);
            case 5: {
                Provider2 sTCameraController = (InstanceProvider) useCaseComponent.primaryController;
                Provider2 cameraXController = (InstanceProvider) useCaseComponent.alternateController;
                // The getClass calls act as null checks on both providers and on the chosen
                // controller; the static useAlternate flag decides which provider's instance is
                // returned.
                sTCameraController.getClass();
                cameraXController.getClass();
                Object controller = !CameraControllerFactory.useAlternate ? sTCameraController.get() : cameraXController.get();
                controller.getClass();
                return (CameraController) controller;
            }
            case 6: {
                RequestProcessor requestProcessor = (RequestProcessor) ((InstanceProvider) useCaseComponent.requestProcessor).get();
                StateMonitor stateMonitor = (StateMonitor) cameraComponent.stateMonitor.get();
                StateRegistry stateRegistry = (StateRegistry) cameraComponent.stateRegistry.get();
                TorchState torchState = (TorchState) cameraComponent.torchState.get();
                UseCaseThreads threads = (UseCaseThreads) cameraComponent.threads.get();
                ExposureHandler exposureHandler = (ExposureHandler) cameraComponent.exposureHandler.get();
                CameraQuirksProvider quirksProvider = (CameraQuirksProvider) cameraComponent.quirksProvider.get();
                CameraInfoSnapshot cameraInfo = cameraComponent.cameraInfo.current();
                LifecycleTracker lifecycleTracker = (LifecycleTracker) cameraComponent.lifecycleTracker.get();
                // Devices with UseTorchAsFlashQuirk get a torch-based flash strategy; all others
                // share DefaultStrategies.FLASH.
                FlashStrategy flashStrategy = quirksProvider.getQuirks().contains(UseTorchAsFlashQuirk.class)
                        ? new TorchFlashStrategy(quirksProvider, cameraInfo, lifecycleTracker)
                        : DefaultStrategies.FLASH;
                CameraStateAdapter stateAdapter = (CameraStateAdapter) cameraComponent.stateAdapter.get();
                InstanceProvider controls = (InstanceProvider) useCaseComponent.controls;
                CameraGraphHolder graphHolder = (CameraGraphHolder) ((InstanceProvider) useCaseComponent.graphHolder).get();
                return new StreamRepository(requestProcessor, stateMonitor, stateRegistry, torchState, threads,
                        exposureHandler, flashStrategy, stateAdapter, controls, graphHolder);
            }
            case 7:
                return new RequestProcessor(
                        (CameraStateAdapter) cameraComponent.stateAdapter.get(),
                        (CameraGraphHolder) ((InstanceProvider) useCaseComponent.graphHolder).get(),
                        (CaptureSequencer) cameraComponent.captureSequencer.get(),
                        (UseCaseThreads) cameraComponent.threads.get(),
                        cameraComponent.createTimer());
            case 8:
                return new GraphRunner(
                        (CameraGraphHolder) ((InstanceProvider) useCaseComponent.graphHolder).get(),
                        cameraComponent.createTimer());
            case 9:
                return new CameraControllerFactory(
                        (CameraStateAdapter) cameraComponent.stateAdapter.get(),
                        (InstanceProvider) useCaseComponent.primaryController,
                        (UseCaseThreads) cameraComponent.threads.get(),
                        (StateRegistry) cameraComponent.stateRegistry.get());
            case 10: {
                UseCaseThreads threads = (UseCaseThreads) cameraComponent.threads.get();
                CameraDevices cameraDevices = (CameraDevices) appComponent.module.cameraDevices;
                DaggerChecks.checkNotNull(cameraDevices);
                CameraQuirksProvider quirksProvider = (CameraQuirksProvider) cameraComponent.quirksProvider.get();
                QuirkSet quirks = quirksProvider.getQuirks();
                // Any one of the three quirks selects SurfaceCloseWorkaround(1); only a device
                // with none of them gets Workarounds.NONE.
                SurfaceWorkaround workaround = !quirks.contains(ConfigureSurfaceToSecondarySessionFailQuirk.class)
                        && !quirks.contains(PreviewOrientationIncorrectQuirk.class)
                        && !quirks.contains(TextureViewIsClosedQuirk.class)
                        ? Workarounds.NONE : new SurfaceCloseWorkaround(1);
                SessionProcessor sessionProcessor = (SessionProcessor) ((InstanceProvider) useCaseComponent.sessionProcessor).get();
                return new SurfaceSession(threads, cameraDevices, workaround, sessionProcessor);
            }
            case 11:
                return ((UseCaseConfig) useCaseComponent.config).graphConfig;
            default:
                throw new AssertionError(kind);
        }
    }

    /**
     * Reads emptiness under the same secondary lock that enqueue and pollLast hold, so it cannot
     * observe an eviction without its matching insert.
     */
    public boolean isQueueEmpty() {
        synchronized (secondary) {
            return ((ArrayDeque<Object>) primary).isEmpty();
        }
    }

    /**
     * Reads up to numBytes into the start of b2 from the InputStream in handle.stream and returns
     * the stream's count, -1 at end of stream. Positive reads add to count, making it the running
     * total of bytes read. A null handle or a stream that is not an InputStream raises
     * WakeLockException with ReadFailed, and every throwable leaves through sneakyThrow unchanged
     * and undeclared.
     */
    public int read2(byte[] b2, int numBytes) {
        try {
            CommunityClient localFileHandle = (CommunityClient) handle;
            if (localFileHandle == null) {
                throw new WakeLockException(FileErrorCode.ReadFailed,
                        StringHelpers.concat("FileHandle cannot be null, path:", (String) primary, "!"));
            }
            BrowserIntentHolder file = (BrowserIntentHolder) secondary;
            FileErrorCode errorCode = FileErrorCode.ReadFailed;
            Closeable stream = (Closeable) localFileHandle.stream;
            String mismatch = Strings.concat("File pointer type is mismatched(expected:",
                    ClassRefs.get(InputStream.class).getName(), ", actual:",
                    ClassRefs.get(stream.getClass()).getName());
            if (!(stream instanceof InputStream)) {
                stream = null;
            }
            if (stream == null) {
                throw new WakeLockException(errorCode, TextJoiner.join(mismatch, ", path: ", (String) file.path));
            }
            int bytesRead = ((InputStream) stream).read(b2, 0, numBytes);
            if (bytesRead > 0) {
                this.count += bytesRead;
            }
            return bytesRead;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the byte read, or null when read2 returns anything other than 1, such as -1 at end
     * of stream or 0.
     */
    public Byte readByte() {
        byte[] dataBuffer = new byte[1];
        int readSize = this.read2(dataBuffer, 1);
        if (readSize == 1) {
            return dataBuffer[0];
        } else {
            return null;
        }
    }

    /**
     * Same as read2 with the arguments swapped, except that any Exception is logged and reported
     * as -1, the same value as end of stream; Errors still propagate.
     */
    public int readSafe(int size, byte[] buffer) {
        int b = -1;
        try {
            b = read2(buffer, size);
        } catch (Exception e) {
            LogHelper.error(new ReadErrorMessage(e, 2));
        }
        return b;
    }

    // Accumulates bytes per 100 ms slot in a ring of samples; a report is launched each time the ring wraps
    public void recordSample(long byteSize) {
        ReentrantLock lock = RandomIdGenerator.LOCK;
        // Time is bucketed into slots by dividing by 100: a reading of 12,345 gives slot 123,
        // shared by every reading from 12,300 to 12,399.
        long timeMs = RandomIdGenerator.currentTimeMs(true) / 100L;
        // A slot with timeMs 0 counts as unused, so the first bytes claim it; a slot with the same
        // time accumulates; any other time moves on to the next ring index.
        if (((ArrayList<SpeedSample>) secondary).get(count).timeMs == 0L) {
            ((ArrayList<SpeedSample>) secondary).get(count).byteSize += byteSize;
            ((ArrayList<SpeedSample>) secondary).get(count).timeMs = timeMs;
        } else if (((ArrayList<SpeedSample>) secondary).get(count).timeMs == timeMs) {
            ((ArrayList<SpeedSample>) secondary).get(count).byteSize += byteSize;
        } else {
            // The index wraps modulo the ring size, so with ten slots index 9 moves to 0, which
            // ends a lap.
            count = (count + 1) % ((ArrayList<SpeedSample>) secondary).size();
            if (count == 0) {
                // The total is taken before slot 0 is overwritten, so it sums every slot of the
                // lap just finished, and the report is launched on the dispatcher in handle rather
                // than run by the caller.
                long sum = 0;
                for (SpeedSample entry : ((ArrayList<SpeedSample>) secondary)) {
                    sum += entry.byteSize;
                }
                IoDispatcher ioDispatcher = (IoDispatcher) handle;
                SpeedReportTask reportTask = new SpeedReportTask(this, sum, null, 1);
                CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, ioDispatcher, null, reportTask, 2);
            }

            ((ArrayList<SpeedSample>) secondary).get(count).byteSize = byteSize;
            ((ArrayList<SpeedSample>) secondary).get(count).timeMs = timeMs;
        }
        LogHelper.log(6, "record index -> " + count + " byteSize -> " + ((ArrayList<SpeedSample>) secondary).get(count).byteSize + " timeMs -> " + ((ArrayList<SpeedSample>) secondary).get(count).timeMs, null);
    }

    /**
     * Drops one reference under the primary lock; count must be positive on entry, and checkState
     * enforces it. When the count reaches 0, the HandlerThread in handle is quit, and handle and
     * secondary are cleared.
     */
    public void release(){
        synchronized (this.primary) {
            Checks.checkState(count > 0);
            count--;
            if (count == 0) {
                HandlerThread thread = (HandlerThread) handle;
                if (thread != null) {
                    thread.quit();
                    handle = null;
                    secondary = null;
                }
            }
        }
    }

    /**
     * Rewinds the ring to index 0 and zeroes every sample, so recordSample treats all slots as
     * unused.
     */
    public void reset() {
        count = 0;
        for (SpeedSample entry : (ArrayList<SpeedSample>) secondary) {
            entry.byteSize = 0;
            entry.timeMs = 0;
        }
    }

    /**
     * Both branches log failure code 28 with SERVICE_ERROR to the logger in handle, differing only
     * in the reason and the message; a TimeoutException selects the timeout reason. The callback
     * in secondary runs after the logging in both cases.
     */
    public void onError(Throwable th) {
        if (th instanceof TimeoutException) {
            BillingLogger logger = (BillingLogger) handle;
            BillingErrorReason reason = BillingErrorReason.BILLING_OVERRIDE_SERVICE_CALL_TIMEOUT;
            BillingResults result = BillingResults.SERVICE_ERROR;
            logger.logFailure(28, result, reason);
            BillingLog.warn("BillingClientTesting", 
                  "Asynchronous call to Billing Override Service timed out.", 
                  th);
        } else {
            BillingLogger logger = (BillingLogger) handle;
            BillingErrorReason reason = BillingErrorReason.BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION;
            BillingResults result = BillingResults.SERVICE_ERROR;
            logger.logFailure(28, result, reason);
            BillingLog.warn("BillingClientTesting", 
                  "An error occurred while retrieving billing override.", 
                  th);
        }
        ((Runnable) secondary).run();
    }

    /**
     * Synchronized so that queueing and replacing the connection happen as one step. If the
     * current connection refuses the request, a fresh MessengerConnection replaces it and the
     * request is offered to that one. The returned task comes from the request's own completion
     * source.
     */
    public synchronized IpcTask sendRequest(IpcRequest request) {
        // Level 3 is Log.DEBUG.
        if (Log.isLoggable(
                    "MessengerIpcClient",
                    3)) {
            Log.d("MessengerIpcClient", "Queueing ".concat(request.toString()));
        }
        if (!((MessengerConnection) handle).tryEnqueue(request)) {
            handle = new MessengerConnection(this);
            ((MessengerConnection) handle).tryEnqueue(request);
        }
        return request.completion.task;
    }

    /**
     * Forwards byte counts to the listener held in primary.
     */
    @Override
    public void onBytes(long bytes) {
        ((ByteListener) primary).onBytes(bytes);
    }

    /**
     * Sets up the role for call: primary is the chain, secondary the input, count the number of
     * results to await and handle the list of result futures.
     */
    public SpeedCounter(ChainedAsyncFunction chain, PipelineInput input, int stepCount, ArrayList results) {
        this.primary = chain;
        this.secondary = input;
        this.count = stepCount;
        this.handle = results;
    }

    /**
     * IPC client role: count starts at 1, secondary holds the executor, and primary keeps the
     * application context rather than the given one.
     */
    public SpeedCounter(Context context, ScheduledExecutorService executor) {
        handle = new MessengerConnection(this);
        count = 1;
        this.secondary = executor;
        primary = context.getApplicationContext();
    }

    public SpeedCounter(BillingLogger logger, int kind, BillingOverrideTask task, Runnable callback) {
        this.count = kind;
        this.primary = task;
        this.secondary = callback;
        this.handle = logger;
    }

    public SpeedCounter(int kind, String label, ArrayList first, ArrayList second) {
        this.count = kind;
        this.handle = label;
        this.primary = first;
        this.secondary = second;
    }

    /**
     * File role: primary holds the path for error messages and secondary the file object; when
     * open is set, a failure to open is logged, not thrown, and handle stays null.
     */
    public SpeedCounter(String path, boolean open) {
        BrowserIntentHolder file = new BrowserIntentHolder(path);
        this.primary = path;
        secondary = file;
        if (open) {
            try {
                openHandle(this);
            } catch (Exception e) {
                LogHelper.error(new FileErrorMessage(this, e, 1));
            }
        }
    }

    /**
     * Deque role: secondary is a private lock object, count is the capacity, and handle is an
     * optional reporter whose presence enables closing evicted elements.
     */
    public SpeedCounter(int capacity, ErrorReporter2 reporter) {
        secondary = new Object();
        this.count = capacity;
        primary = new ArrayDeque<>(capacity);
        this.handle = reporter;
    }

    public SpeedCounter(AdtsFixedHeader fixedHeader, AdtsVariableHeader variableHeader, byte[] crc) {
        this.primary = fixedHeader;
        this.secondary = variableHeader;
        this.handle = crc;
        count = fixedHeader.headerType;
    }

    /**
     * A null list becomes the shared empty list; otherwise secondary is an unmodifiable view, so
     * writes through it throw while later changes to list itself stay visible.
     */
    public SpeedCounter(int unused, String name, int kind, ArrayList list, byte[] data) {
        this.primary = name;
        this.count = kind;
        secondary = list == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(list);
        this.handle = data;
    }

    public SpeedCounter(int kind, TaskKey key, TaskCallback callback, TaskHandler taskHandler) {
        this.primary = taskHandler;
        this.count = kind;
        this.secondary = key;
        this.handle = callback;
    }

    /**
     * Kind 7 sets up the release role, with a fresh lock in primary and count 0; every other kind
     * builds a pool of four render items, each with x and scale 1 and DrawMode.SINGLE, plus two
     * float[2] buffers, with count left at 0.
     */
    public SpeedCounter(int kind) {
        switch (kind) {
            case 7:
                primary = new Object();
                secondary = null;
                handle = null;
                count = 0;
                return;
            default: {
                RenderItem[] items = new RenderItem[4];
                for (int i = 0; i < 4; i++) {
                    RenderItem item = new RenderItem();
                    item.x = 1.0F;
                    item.scale = 1.0F;
                    item.drawMode = DrawMode.SINGLE;
                    items[i] = item;
                }
                primary = items;
                secondary = new float[2];
                handle = new float[2];
                return;
            }
        }
    }

    /**
     * Provider role for get: kind selects the object that get builds.
     */
    public SpeedCounter(AppComponent appComponent, CameraComponent cameraComponent, UseCaseComponent useCaseComponent, int kind) {
        this.primary = appComponent;
        this.secondary = cameraComponent;
        this.handle = useCaseComponent;
        this.count = kind;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so it never fails and the original throwable propagates
        // as is; the RuntimeException return type lets callers write throw sneakyThrow(t) so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
