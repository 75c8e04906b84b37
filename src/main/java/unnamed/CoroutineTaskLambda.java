/*
 * Holds fourteen numbered coroutine bodies plus a default in one suspend-lambda class, picked by
 * label. Each instance carries up to two captured objects in primary and secondary. invoke calls
 * create to make a fresh instance with the same label and captures, then runs its invokeSuspend
 * with Unit. Bodies cover JPEG-encoding a bitmap, swapping a render surface, detaching a video
 * sink, refreshing the camera list, sending CRC-tagged byte frames, syncing content keys and
 * applying capture settings. Any label other than 0–13 runs the surface-closed default.
 */
package unnamed;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.webrtc.ThreadUtils;
import org.webrtc.VideoTrack;

public final class CoroutineTaskLambda extends LambdaBase implements Function2 {
    /**
     * Chooses the body that invoke, create and invokeSuspend run. It is set once and copied
     * unchanged into every instance create makes.
     */
    public final int label;
    /**
     * Left mutable because create, for labels 0, 2, 7, 9 and 10, stores the invoke receiver here
     * after construction. The other labels copy it from this instance.
     */
    public Object primary;
    public final Object secondary;

    /**
     * Leaves primary null, for labels whose create fills primary from the receiver right after
     * construction.
     */
    public CoroutineTaskLambda(Object secondary, Continuation continuation, int label) {
        super(2, continuation);
        this.label = label;
        this.secondary = secondary;
    }

    /**
     * Sets both captures. It is used by the labels whose create ignores the receiver.
     */
    public CoroutineTaskLambda(Object primary, Object secondary, Continuation continuation, int label) {
        super(2, continuation);
        this.label = label;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object receiver, Object completion) {
        switch (this.label) {
            case 0:
                ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                // Never reached normally, because the label 0 body itself ends with throw null.
                throw null;
            case 1:
                return ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 7:
                // Label 7 keeps the receiver uncast; it becomes the element the body appends to
                // the queue.
                return ((CoroutineTaskLambda) create(receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 8:
                return ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 9:
                return ((CoroutineTaskLambda) create((ContentStore) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 10:
                return ((CoroutineTaskLambda) create((ContentStore) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 11:
                return ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 12:
                return ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 13:
                return ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((CoroutineTaskLambda) create((CoroutineScopeHolder) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override // unnamed.LambdaBase
    public final Continuation create(Object value, Continuation continuation) {
        int i = this.label;
        Object other = this.secondary;
        switch (i) {
            case 0:
                CoroutineTaskLambda coroutineTaskLambda = new CoroutineTaskLambda((TaskHolder) other, continuation, i);
                coroutineTaskLambda.primary = value;
                return coroutineTaskLambda;
            case 1:
                return new CoroutineTaskLambda((Bitmap) this.primary, (BitmapContinuation) other, continuation, i);
            case 2:
                CoroutineTaskLambda coroutineTaskLambda2 = new CoroutineTaskLambda((AvSynchronizer) other, continuation, i);
                coroutineTaskLambda2.primary = value;
                return coroutineTaskLambda2;
            case 3:
                return new CoroutineTaskLambda((VideoRenderer2) this.primary, (SurfaceRenderer) other, continuation, i);
            case 4:
                return new CoroutineTaskLambda((TimestampedSink) this.primary, (VideoTrackHandle) other, continuation, i);
            case 5:
                return new CoroutineTaskLambda((PlayerCommand) this.primary, (RingCallMediaSource) other, continuation, i);
            case 6:
                return new CoroutineTaskLambda((CameraPresenceSource) this.primary, (ChannelHandle) other, continuation, i);
            case 7:
                CoroutineTaskLambda coroutineTaskLambda3 = new CoroutineTaskLambda((SliceTintHelper) other, continuation, i);
                coroutineTaskLambda3.primary = value;
                return coroutineTaskLambda3;
            case 8:
                return new CoroutineTaskLambda((AccountHolder) this.primary, (SecretHolder) other, continuation, i);
            case 9:
                CoroutineTaskLambda coroutineTaskLambda4 = new CoroutineTaskLambda((Set) other, continuation, i);
                coroutineTaskLambda4.primary = value;
                return coroutineTaskLambda4;
            case 10:
                CoroutineTaskLambda coroutineTaskLambda5 = new CoroutineTaskLambda((List) other, continuation, i);
                coroutineTaskLambda5.primary = value;
                return coroutineTaskLambda5;
            case 11:
                return new CoroutineTaskLambda((SlidingWindowTransporter) this.primary, (DataChunk) other, continuation, i);
            case 12:
                // Labels 12 and 13 use the continuation-first constructor; the captured pair keeps
                // its primary and secondary order.
                return new CoroutineTaskLambda(continuation, (Set) this.primary, (CameraSession) other, i);
            case 13:
                return new CoroutineTaskLambda(continuation, (CameraSession) this.primary, (SessionRequest) other, i);
            default:
                return new CoroutineTaskLambda((SurfaceCallbacks) this.primary, (SurfaceClosedException) other, continuation, i);
        }
    }

    @Override // unnamed.LambdaBase
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        switch (this.label) {
            case 0:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                CoroutineScopeHolder scope = (CoroutineScopeHolder) this.primary;
                throw null;
            case 1:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                // The bitmap is compressed to JPEG at quality 100 in memory. The bytes are wrapped
                // as an EncodedImage and resumed into the BitmapContinuation.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ((Bitmap) this.primary).compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                ((BitmapContinuation) this.secondary).resumeWith(new EncodedImage(ImageFormat.JPEG, Objects.requireNonNull(byteArray)));
                return unit;
            case 2:
                CoroutineScopeHolder coroutineScopeHolder = (CoroutineScopeHolder) this.primary;
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                AvSynchronizer avSynchronizer = (AvSynchronizer) this.secondary;
                // Starts four child coroutines in the receiver scope, all sharing the same
                // AvSynchronizer. They are launched in this order and none is awaited here.
                CoroutineLauncher.launch(coroutineScopeHolder, null, null, new AvSyncLoop(avSynchronizer, null, 0), 3);
                CoroutineLauncher.launch(coroutineScopeHolder, null, null, new SuspendingTaskState(avSynchronizer, null), 3);
                CoroutineLauncher.launch(coroutineScopeHolder, null, null, new ConnectLambda(avSynchronizer, null, 29), 3);
                CoroutineLauncher.launch(coroutineScopeHolder, null, null, new AvSyncLoop(avSynchronizer, null, 1), 3);
                return unit;
            case 3:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                Surface surface = ((VideoRenderer2) this.primary).getSurface2();
                // Nothing changes when the renderer has no surface.
                if (surface != null) {
                    SurfaceRenderer surfaceRenderer = (SurfaceRenderer) this.secondary;
                    synchronized (surfaceRenderer) {
                        // checkIsOnMainThread throws when called off the main thread, so this body
                        // must be dispatched there.
                        ThreadUtils.checkIsOnMainThread();
                        // The latch of count 1 is handed to releaseEglSurface through
                        // DispatchRunnable3. The new surface is stored and its EGL surface created
                        // only after awaitUninterruptibly returns, all under the renderer's lock.
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        surfaceRenderer.releaseEglSurface(new DispatchRunnable3(countDownLatch, 22));
                        ThreadUtils.awaitUninterruptibly(countDownLatch);
                        surfaceRenderer.surface = surface;
                        surfaceRenderer.createEglSurface(surface);
                    }
                }
                return unit;
            case 4:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                TimestampedSink timestampedSink = (TimestampedSink) this.primary;
                // When the sink has a renderer, its surface is destroyed, and the renderer is
                // removed from the WebRTC track if a handle exists. The sink is then cleared and
                // disabled in every case.
                SurfaceRenderer sinkRenderer = timestampedSink.callbackTarget;
                if (sinkRenderer != null) {
                    VideoTrackHandle videoTrackHandle = (VideoTrackHandle) this.secondary;
                    sinkRenderer.surfaceDestroyed();
                    if (videoTrackHandle != null) {
                        ((VideoTrack) videoTrackHandle.track).removeSink(sinkRenderer);
                    }
                }
                timestampedSink.callbackTarget = null;
                timestampedSink.enabled = false;
                return unit;
            case 5:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                PlayerCommand playerCommand = (PlayerCommand) this.primary;
                // Only SpeakerStateCommand has an effect: the player is enabled when not muted, so
                // muted true calls setEnabled(false). Other commands are ignored.
                if (playerCommand instanceof SpeakerStateCommand) {
                    RingCallMediaSource ringCallMediaSource = (RingCallMediaSource) this.secondary;
                    boolean enabled = !((SpeakerStateCommand) playerCommand).muted;
                    ringCallMediaSource.mediaPlayer.setEnabled(enabled);
                }
                return unit;
            case 6:
                ChannelHandle channelHandle = (ChannelHandle) this.secondary;
                CameraPresenceSource cameraPresenceSource = (CameraPresenceSource) this.primary;
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                try {
                    // Each hardware camera ID is turned into a CameraIdentity. The collected list
                    // is published and sent to the channel handle's onSuccess.
                    String[] cameraIdList = ((CameraManager) cameraPresenceSource.cameraManager).getCameraIdList();
                    ArrayList arrayList = new ArrayList();
                    int length = cameraIdList.length;
                    int index = 0;
                    while (index < length) {
                        String systemId = cameraIdList[index];
                        CameraIdentity cameraIdentity = null;
                        try {
                            cameraIdentity = CameraIdentifiers.create(systemId, null, null);
                        } catch (IllegalArgumentException e) {
                            // IDs that CameraIdentifiers.create rejects with
                            // IllegalArgumentException are logged and skipped, so the list may be
                            // shorter than the ID array.
                            Log.w("PipePresenceSrc", "Could not create CameraIdentifier for system ID: ".concat(systemId), e);
                        }
                        if (cameraIdentity != null) {
                            arrayList.add(cameraIdentity);
                        }
                        index++;
                    }
                    Log.d("PipePresenceSrc", "[FetchData] Refreshed camera list from hardware: ".concat(arrayList.toString()));
                    cameraPresenceSource.publish(arrayList, null);
                    channelHandle.onSuccess(arrayList);
                } catch (Exception error) {
                    Log.e("PipePresenceSrc", "[FetchData] Failed to refresh camera list from hardware.", error);
                    cameraPresenceSource.publish(null, error);
                    channelHandle.onError(error);
                }
                return unit;
            case 7:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                // The receiver element is added to the back of the deque before the channel is
                // drained, so it stays ahead of the items already waiting.
                Object element = this.primary;
                SliceTintHelper sliceTintHelper = (SliceTintHelper) this.secondary;
                DequeList deque = (DequeList) sliceTintHelper.checkableTintIds;
                deque.addLast(element);
                ItemChannel channel = (ItemChannel) sliceTintHelper.defaultTintIds;
                // Drain everything already waiting in the channel into the queue
                for (Object next = channel.poll(); !(next instanceof ChannelFailure); next = channel.poll()) {
                    // Each polled value goes through ChannelResults.verify before it is added to
                    // the deque.
                    ChannelResults.verify(next);
                    deque.addLast(next);
                }
                // The logged deque and the one handed to the requestTag action hold the new
                // element plus everything drained.
                Log.d("CXCP", "PruningProcessingQueue: Pruning " + deque);
                ((Action2) sliceTintHelper.requestTag).invoke(deque);
                return unit;
            case 8:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                AccountManager accountManager = ((AccountHolder) this.primary).accountManager;
                // Nothing is sent when the account holder has no manager.
                if (accountManager != null) {
                    // Arrays.copyOf makes a new array, so overwriting byte 0 below leaves the
                    // lazily held key unchanged.
                    byte[] key = (byte[]) ((SecretHolder) this.secondary).lazyKey.getValue();
                    byte[] frame = Arrays.copyOf(key, key.length);
                    frame[0] = -8;
                    // The header is taken after byte 0 is set to -8, so the check covers the new
                    // first byte.
                    byte[] header = ArrayUtils.copyRange(frame, FloatClamp.range(0, 9));
                    // CRC-8 with polynomial 0x07 over the header bytes
                    byte crc = 0;
                    // Input is processed most significant bit first, starting from 0. Each pass
                    // XORs 0x07 after the shift when the top bits of crc and current differ.
                    // Example: for the single byte 0x01, seven passes only shift current up to
                    // 0x80, and the eighth sees bit 7 set, giving 0x07.
                    for (byte current : header) {
                        for (int bit = 0; bit < 8; bit++) {
                            int mix = crc ^ (current & 255);
                            crc = (byte) (crc << 1);
                            if ((mix & 128) != 0) {
                                crc = (byte) (crc ^ 7);
                            }
                            current = (byte) (current << 1);
                        }
                    }
                    // Bit 7 of the check byte is forced on, so a computed 0x07 is stored at index
                    // 9 as 0x87.
                    frame[9] = (byte) (crc | 128);
                    accountManager.send(frame);
                }
                return unit;
            case 9:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                ContentStore contentStore = (ContentStore) this.primary;
                boolean missing = false;
                // Collects the string value of every key in the store's entries.
                Iterable keySet = contentStore.getEntries().keySet();
                ArrayList keys = new ArrayList(CollectionSizeMapper.capacityFor(keySet, 10));
                Iterator it = keySet.iterator();
                while (it.hasNext()) {
                    keys.add(((ContentKey) it.next()).value);
                }
                Set set = (Set) this.secondary;
                // Returns true when the captured set is the SENTINEL, or when a non-empty set
                // holds any string not among the keys. A null or empty set returns false. Example:
                // keys [a, b] and set {a, c} give true.
                if (set != Sentinels.SENTINEL) {
                    if (set != null && !set.isEmpty()) {
                        Iterator it2 = set.iterator();
                        while (it2.hasNext()) {
                            if (!keys.contains((String) it2.next())) {
                                missing = true;
                                break;
                            }
                        }
                    }
                } else {
                    missing = true;
                }
                return Boolean.valueOf(missing);
            case 10:
                ContentStore contentStore2 = (ContentStore) this.primary;
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                List<String> list = (List) this.secondary;
                // A non-null list adds one ContentKey per string, so an empty list changes
                // nothing. A null list clears the store and also its entries map.
                if (list != null) {
                    for (String type : list) {
                        contentStore2.add(new ContentKey(type));
                    }
                } else {
                    contentStore2.clear();
                    contentStore2.entries.clear();
                }
                return unit;
            case 11:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                TransportSession transportSession = ((SlidingWindowTransporter) this.primary).transportSession;
                // Nothing is sent when the transporter has no session.
                if (transportSession != null) {
                    Byte[] packet = new Byte[4];
                    DataChunk dataChunk = (DataChunk) this.secondary;
                    // The four-byte packet is -9, the chunk type, the payload and a 0 placeholder.
                    // The CRC is computed over all four bytes, placeholder included, and then
                    // written into index 3.
                    packet[0] = (byte) -9;
                    packet[1] = (byte) dataChunk.type;
                    packet[2] = dataChunk.payload;
                    packet[3] = (byte) 0;
                    ArrayList mutableList = ListFactory.toMutableList(packet);
                    byte[] packetBytes = ListUtils.toByteArray(mutableList);
                    // CRC-8 with polynomial 0x07, stored in the last byte
                    byte crc = 0;
                    // This is the same MSB-first CRC with polynomial 0x07 as the label 8 body, but
                    // the top bit is not forced here.
                    for (byte current : packetBytes) {
                        for (int bit = 0; bit < 8; bit++) {
                            int mix = crc ^ (current & 255);
                            crc = (byte) (crc << 1);
                            if ((mix & 128) != 0) {
                                crc = (byte) (crc ^ 7);
                            }
                            current = (byte) (current << 1);
                        }
                    }
                    mutableList.set(3, Byte.valueOf(crc));
                    // The packet is rebuilt from the list with its CRC and passed through padTo
                    // with a 16-byte array before sendBleBytes.
                    transportSession.sendBleBytes(ArrayUtils.padTo(ListUtils.toByteArray(mutableList), new byte[16]));
                }
                return unit;
            case 12:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                // An empty surface set does nothing.
                if (!((Set) this.primary).isEmpty()) {
                    SurfaceCallbacks surfaceCallbacks = new SurfaceCallbacks((Set) this.primary, true);
                    CaptureSessionInfo captureSessionInfo;
                    // Session info is read only while the config state is active; otherwise the
                    // mode falls back to 1.
                    if (((ConfigState) surfaceCallbacks.configState.getValue()).isActive()) {
                        captureSessionInfo = (CaptureSessionInfo) surfaceCallbacks.sessionInfo.getValue();
                    } else {
                        captureSessionInfo = null;
                    }
                    // The mode defaults to 1 and takes the frame rate's value unless the rate is
                    // missing or -1. For example, a rate value of -1 keeps the mode at 1.
                    int newMode = 1;
                    if (captureSessionInfo != null) {
                        FrameRate frameRate = captureSessionInfo.rate;
                        if (frameRate != null) {
                            int rateValue = frameRate.value;
                            if (rateValue != -1) {
                                newMode = rateValue;
                            }
                        }
                    }
                    boolean changed = false;
                    CameraSession cameraSession;
                    // The compare-and-set runs under stateLock. refresh runs outside the lock and
                    // only when the mode actually changed, so repeating the same mode triggers no
                    // refresh.
                    synchronized (((CameraSession) this.secondary).stateLock) {
                        cameraSession = (CameraSession) this.secondary;
                        if (cameraSession.mode != newMode) {
                            cameraSession.mode = newMode;
                            changed = true;
                        }
                    }
                    if (changed) {
                        cameraSession.refresh();
                    }
                }
                return unit;
            case 13:
                return applyCaptureSettings(result);
            default:
                CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                // Passes the closed exception's surface key to the callbacks' onSurfaceClosed.
                SurfaceCallbacks surfaceCallbacks2 = (SurfaceCallbacks) this.primary;
                SurfaceKey surfaceKey = ((SurfaceClosedException) this.secondary).key;
                surfaceCallbacks2.onSurfaceClosed(surfaceKey);
                return unit;
        }
    }

    /**
     * Same as the two-capture constructor with the continuation first; used by labels 12 and 13.
     */
    public CoroutineTaskLambda(Continuation continuation, Object primary, Object secondary, int label) {
        super(2, continuation);
        this.label = label;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Builds AE, AF and AWB settings from the camera session's state and submits them as one
     * request. With no capture session it reports "Camera is not active." Otherwise it acts only
     * when the request id matches the session's current id, so a stale request does nothing.
     */
    private final Object applyCaptureSettings(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        CameraSession cameraSession = (CameraSession) this.primary;
        long requestId = ((SessionRequest) this.secondary).id;
        CaptureSession captureSession = cameraSession.captureSession;
        if (captureSession == null) {
            cameraSession.reportError(new CameraException("Camera is not active."));
        } else {
            boolean isCurrent;
            synchronized (cameraSession.stateLock) {
                // The id is read under stateLock so it is compared against a consistent session
                // state.
                isCurrent = requestId == cameraSession.id;
            }
            if (isCurrent) {
                int templateType;
                int mode;
                boolean torchOn;
                Integer evCompensation;
                Integer aeOverride;
                // The five fields are copied together under the lock, so the settings are built
                // from one snapshot even if another thread changes the session.
                synchronized (cameraSession.stateLock) {
                    templateType = cameraSession.templateType;
                    mode = cameraSession.mode;
                    torchOn = cameraSession.torchOn;
                    evCompensation = cameraSession.evCompensation;
                    aeOverride = cameraSession.aeOverride;
                }
                // The AE mode is computed from the snapshot and then mapped through the device
                // metadata by aeModeFor.
                int computeAeMode = cameraSession.computeAeMode(templateType, torchOn, evCompensation);
                // aeOverride wins when set. Otherwise mode 3 gives AF value 3 (continuous video)
                // and any other mode gives 4 (continuous picture), because mode == 1 || mode != 3
                // holds exactly when mode is not 3.
                int intValue = aeOverride != null ? aeOverride.intValue() : (mode == 1 || mode != 3) ? 4 : 3;
                BridgeMethod[] bridgeMethodArr = new BridgeMethod[3];
                bridgeMethodArr[0] = new BridgeMethod(CaptureRequest.CONTROL_AE_MODE, CameraCapabilities.aeModeFor(cameraSession.deviceInfo.metadata, computeAeMode));
                CaptureRequest.Key key = CaptureRequest.CONTROL_AF_MODE;
                CameraMetadataHolder cameraMetadataHolder = cameraSession.deviceInfo.metadata;
                // The preferred AF value is used when the device supports it. Otherwise it falls
                // back to 4, then 1 (auto), then 0 (off).
                bridgeMethodArr[1] = new BridgeMethod(key, CameraCapabilities.afModes(cameraMetadataHolder).contains(Integer.valueOf(intValue)) ? Integer.valueOf(intValue) : CameraCapabilities.afModes(cameraMetadataHolder).contains(4) ? 4 : CameraCapabilities.afModes(cameraMetadataHolder).contains(1) ? 1 : 0);
                // AWB is 1 (auto) when the device lists it, otherwise 0 (off).
                bridgeMethodArr[2] = new BridgeMethod(CaptureRequest.CONTROL_AWB_MODE, Integer.valueOf((CameraCapabilities.awbModes(cameraSession.deviceInfo.metadata).contains(1) || CameraCapabilities.awbModes(cameraSession.deviceInfo.metadata).contains(1)) ? 1 : 0));
                Map settings = MapFactory.mapOf(bridgeMethodArr);
                // Any exception from submitting, copying the frames or registering the completion
                // callback goes to reportError, and no settings are applied.
                try {
                    RequestHandle submitRequest = captureSession.submitRequest(settings, RequestTemplate.DEFAULT, CaptureCallbacks.EMPTY);
                    List frames;
                    // The frames are copied under the lock, and the completion callback receives
                    // that copy rather than the live collection.
                    synchronized (cameraSession.stateLock) {
                        frames = ListUtils.toList(cameraSession.frames);
                    }
                    ((CompletionTask) submitRequest).onComplete(new FrameCallback(frames, cameraSession, 15));
                } catch (Exception error) {
                    cameraSession.reportError(error);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
