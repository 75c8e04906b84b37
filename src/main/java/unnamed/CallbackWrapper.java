/*
 * Adapts one stored target to many callback interfaces: most methods cast target to the type they
 * expect and forward the call, so a wrapper is usable only through the methods that match the
 * object it was built with. accept, onComplete and then each serve several callbacks and branch on
 * kind; the rest ignore it. A few handlers hold real logic: loading a downloaded weights file and
 * queuing rule files, counting packets under a lock, turning IME content into a receive-content
 * payload, and unpacking a finished task's Bundle.
 */
package unnamed;

import android.content.ClipData;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The kind selects which callback the target receives where several share a method.
public final class CallbackWrapper implements FetchResolver, ValueCallback, AsyncTransform, InstanceFactory, FileCallback, ScoreFunction, PositionMapper, SessionEventListener, PacketListener, ItemCallback, SampleConsumer, ListConsumer, FinishCallback, MessageListener, VoidFunction, TaskCompleteListener, FailureListener, ZoomSuggestionOptions.ZoomCallback, ReplyHandler, TaskContinuation {
    /**
     * kind is read only by accept, onComplete and then; target's runtime type must match the cast
     * made in whichever method is called.
     */
    public final int kind; public final Object target;
    public CallbackWrapper(Object value, int kind) { this.kind = kind; this.target = value; }

    /**
     * Only queues a TaskRunnable (tag 7) on the background executor and returns at once, so the
     * fetch runs after attach returns; the label joins the source's string with the current
     * uptime, e.g. "src [fetch@1500]".
     */
    @Override
    public Object attach(ChannelHandle handle) {
        FetchSource source = (FetchSource)this.target; Executor executor = Executors2.background(); Runnable task = new TaskRunnable(source, handle, 7); executor.execute(task); return source + " [fetch@" + SystemClock.uptimeMillis() + "]";
    }

    /**
     * Kind 7 re-runs the check with the check's own stored request; value must still cast to
     * LocationSettingsResult but is not passed on. Kind 8 forwards a Location, kind 24 goes to a
     * ResultHandler, and every other kind goes to a ValueHandler.
     */
    @Override public void accept(Object value) {
switch(this.kind) { case 7: {
            SettingsCheck check = (SettingsCheck)this.target;
            LocationSettingsResult settings = (LocationSettingsResult)value;
            check.proceed(check.request);
            }
            break;
         case 8: ((PositionListener)this.target).onPosition((Location)value); break;
         case 24: ((ResultHandler)this.target).invoke(value); break;
         default: ((ValueHandler)this.target).invoke(value); } }

	/**
	 * A result that is not a ListenableFuture fails the cast with ClassCastException.
	 */
	@Override
	public ListenableFuture apply(Object input) { return (ListenableFuture)((DispatchFunction2)this.target).invoke(input); }

	/**
	 * Ignores source and returns the same stored instance on every call.
	 */
	@Override public Object create(ComponentSource source) { return (ProvidedInstance)this.target; }

    // Reads a length-prefixed JSON header of tensor shapes followed by little-endian float data.
    @Override public void onDownloaded(File file) { ArrayList tasks = (ArrayList)this.target; HashMap mapping = WeightsModel.keyMapping; HashMap weights; label72: { if (!ReleaseTracker.crashedClasses.contains(ModelFiles.class)) try { InputStream input = new FileInputStream(file); int available = input.available(); DataInputStream dataInput = new DataInputStream(input); byte[] bytes = new byte[available]; dataInput.readFully(bytes); dataInput.close(); if (available >= 4) { java.nio.ByteBuffer header = ByteBuffer.wrap(bytes, 0, 4); header.order(ByteOrder.LITTLE_ENDIAN); int headerLength = header.getInt(); if (available < headerLength + 4) { weights = null; break label72; } JSONObject info = new JSONObject(new String(bytes, 4, headerLength, IoDispatcher.charset)); JSONArray names = info.names(); int count = names.length(); String[] keys = new String[count]; for(int index = 0; index < count; ++index) keys[index] = names.getString(index); if (count > 1) Arrays.sort(keys); HashMap parsed = new HashMap(); int offset = headerLength + 4; int index; for(index = 0; index < count; ++index) { String key = keys[index]; if (key != null) { JSONArray shapeArray = info.getJSONArray(key); int dims = shapeArray.length(); int[] shape = new int[dims]; int size = 1;
        // A tensor's float count is the product of its shape, e.g. shape [2,3] gives 6 floats or
        // 24 bytes. Keys are taken in sorted order and each tensor starts where the previous one
        // ended, beginning at headerLength + 4; with a 20-byte header, the first tensor spans
        // bytes 24 to 48.
        int dimension; for(int dim = 0; dim < dims; ++dim) { dimension = shapeArray.getInt(dim);
        // A tensor that would end past the file makes the whole result null, as does a file under
        // 4 bytes or a header longer than the data; an empty header yields an empty map instead.
        // Parsing is skipped when ModelFiles is listed as crashed, and a Throwable that is not an
        // Exception is reported to ReleaseTracker.
        shape[dim] = dimension; size *= dimension; } int byteCount = 4 * size; int end = offset + byteCount; if (end > available) { weights = null; break label72; } java.nio.ByteBuffer data = ByteBuffer.wrap(bytes, offset, byteCount); data.order(ByteOrder.LITTLE_ENDIAN); ProductBuffer tensor = new ProductBuffer(shape); FloatBuffer floats = data.asFloatBuffer(); float[] values = tensor.data; floats.get(values, 0, size); parsed.put(key, tensor); offset = end; } } weights = parsed; break label72; } weights = null; break label72; } catch (Exception e) {   } catch (Throwable e) { ReleaseTracker.report(ModelFiles.class, e); } weights = null; } HashMap renamed; if (weights != null) { renamed = new HashMap();
        // Keys present in WeightsModel.keyMapping are renamed and others kept; a key mapped to
        // null drops the whole set, so no model is built and no task is touched, as also happens
        // if the WeightsModel constructor throws. Each task then gets a rule file named
        // useCase_versionId_rule in the model directory, e.g. scan_3_rule; it is downloaded first
        // when the task has a URI and the file is absent, otherwise the callback receives the file
        // directly.
        Map keyMapping; if (!ReleaseTracker.crashedClasses.contains(WeightsModel.class)) try { keyMapping = WeightsModel.keyMapping;
        } catch (Throwable e) { ReleaseTracker.report(WeightsModel.class, e); keyMapping = null; } else keyMapping = null; for(Object item: weights.entrySet()) { Map.Entry entry = (Map.Entry)item; Object key = entry.getKey(); if (keyMapping != null && keyMapping.containsKey(entry.getKey())) { key = keyMapping.get(entry.getKey()); if (key == null) { renamed = null; break; } } renamed.put((String)key, entry.getValue()); } } else renamed = null; if (renamed != null) { WeightsModel model; try { model = new WeightsModel(renamed);
        } catch (Exception e) { model = null; } if (model != null) { Iterator iterator = tasks.iterator(); while(iterator.hasNext()) { Object next = iterator.next(); ModelTask task = (ModelTask)next; String ruleName = new StringBuilder().append(task.useCase).append('_').append(task.versionId).append("_rule").toString(); String ruleUri = task.ruleUri; ModelFileCallback callback = new ModelFileCallback(task, model, 5); File ruleFile = new File(ModelFiles.directory(), ruleName); if (ruleUri != null && !ruleFile.exists()) (new FileDownloadTask(ruleUri, ruleFile, callback)).execute(new String[0]);
        else callback.onDownloaded(ruleFile); } } } }

	/**
	 * Scores 1 only when the codec's MIME type equals the format's or its alternative type and
	 * both support checks pass; every other case scores 0.
	 */
	@Override public int score(Object item) { VideoFormatInfo format = (VideoFormatInfo)this.target;
        CodecInfoEntry codec = (CodecInfoEntry)item; return codec.mimeType.equals(format.mimeType) || codec.mimeType.equals(MediaCodecQuery.alternativeMimeType(format)) ? codec.isFormatSupported(format, false) && codec.isCodecSupported(format) ? 1 : 0 : 0; }

    /**
     * Converts microseconds to a sample index and clamps it to [0, totalSamples - 1]: at 44100 Hz,
     * 500000 us gives 22050, and a time past the end gives the last sample.
     */
    @Override public long timeToPosition(long timeUs) { StreamInfo info = (StreamInfo)this.target;
        return TimeUtils.constrain(timeUs * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L); }
        
    /**
     * pendingCount is raised under the view's lock before handle runs, so it already includes this
     * event; handle itself runs outside the lock.
     */
    @Override public void onEvent(SessionEvent suc) { SessionView kronlinStep2View = (SessionView)this.target;
        synchronized(kronlinStep2View.lock) { ++kronlinStep2View.pendingCount; } kronlinStep2View.handle(suc); }

	/**
	 * The count update, the sum and the snapshot all happen under one lock, so total and snapshot
	 * come from the same state; the event is posted after unlocking, so the sink runs without the
	 * lock. A new type starts at 0: counts {a=2, b=1} plus an event of type a give {a=3, b=1} and
	 * total 4.
	 */
	@Override public void onPacket(PacketEvent event) { RelayV2Session2 relaySession = (RelayV2Session2)this.target; LinkedHashMap<String, Long> counts = relaySession.pendingPackets; ReentrantLock lock = relaySession.stateLock; lock.lock(); PacketStats stats; try { String logValue = event.type.getLogValue(); Long previous = (Long)counts.get(logValue); counts.put(logValue, (previous != null ? previous : 0L) + 1L); long sum = 0L;
        for(Object count : counts.values()) sum += (Long)count; long total = sum;     Map snapshot = MapFactory.copyOf(counts); stats = new PacketStats(total, snapshot); } finally { lock.unlock();
         }
         ((EventSink)relaySession.stateHolder.getValue()).post(new StatsEvent(stats)); }

	@Override
	public void onItem(Object item) {
        ((TrackerCallback)target)
                .invoke((TrackedItem) item);
    }

	@Override public void onSample(long timeUs, ParsableBuffer buffer) {
        SeiReader.consume(timeUs, buffer, ((SeiProcessor)this.target).outputs);
    }

	/**
	 * Here the argument is the pipe and the stored target is the list handed to it.
	 */
	@Override public void invoke(Object tilePipe) { List items = (List)this.target; ((TilePipe)tilePipe).setItems(items); }

	/**
	 * Resumes the channel with Unit, so the waiter gets no value.
	 */
	@Override public void onFinished() { ((ResultChannel)this.target).resume(Unit.INSTANCE); }

	/**
	 * The message text is ignored; any message triggers a reload.
	 */
	@Override public void onMessage(String message) { Reloader target = (Reloader)this.target; target.reload(); }

	/**
	 * On API 25 or later with flag bit 1 set, permission is requested first; if that throws,
	 * nothing is inserted and false is returned. The unwrapped info goes into a new Bundle or a
	 * copy of extras, leaving the caller's Bundle unchanged. The clip carries the description and
	 * content URI and is built through the platform builder from API 31 and the compat one below,
	 * both with source 2. Returns true only when performReceiveContent returns null.
	 */
	public boolean commitContent(ClientContext content, int flags, Bundle extras) { AppCompatEditText editText = (AppCompatEditText)this.target; if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) { try { ((ContentInfoImpl)content.impl).requestPermission(); } catch (Exception e) { Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e); return false; } Parcelable info = (Parcelable)((ContentInfoImpl)content.impl).unwrap(); if (extras == null) extras = new Bundle(); else extras = new Bundle(extras); extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info); } ContentInfoImpl impl = (ContentInfoImpl)content.impl; ClipData clip = new ClipData(impl.getDescription(), new ClipData.Item(impl.getContentUri())); ContentBuilder builder; if (Build.VERSION.SDK_INT >= 31) builder = new PlatformContentBuilder(clip, 2); else { CompatContentBuilder compat = new CompatContentBuilder(); builder = compat; compat.clip = clip; compat.source = 2; } builder.setLinkUri(impl.getLinkUri()); builder.setExtras(extras); return ViewSupport.performReceiveContent(editText, builder.build()) == null; }

	@Override
	public void onComplete(AsyncResult task) {
        // Every kind other than 6 treats the target as a barcode scanner and closes it, whatever
        // the task's outcome.
        switch (this.kind) {
            default:
                {
                    BarcodeScanner barcodeScanner = (BarcodeScanner) this.target;
                    barcodeScanner.close();
                    break;
                }
            case 6:
                {
                    // Succeeds with true when either GPS or network is usable, with missing states
                    // counting as unusable; a failed task and a null result both report
                    // locationServicesDisabled.
                    Callback ch = ((SettingsRequestHandler) this.target).result;
                    if (task.isSuccessful()) {
                        LocationSettingsResult locationSettings = (LocationSettingsResult) task.getResult();
                        if (locationSettings == null) {
                            PositionErrorCode permissionDefinitionsNotFound2 = PositionErrorCode.locationServicesDisabled;
                            ch.error(permissionDefinitionsNotFound2.toString(), permissionDefinitionsNotFound2.toDescription(), null);
                        }
                        else {
                            LocationStates states = locationSettings.response.states;
                            boolean gpsUsable = states != null && states.gpsUsable;
                            boolean networkUsable = states != null && states.networkUsable;
                            ch.success(gpsUsable || networkUsable);
                        }
                    }
                    else {
                        PositionErrorCode permissionDefinitionsNotFound = PositionErrorCode.locationServicesDisabled;
                        ch.error(permissionDefinitionsNotFound.toString(), permissionDefinitionsNotFound.toDescription(), null);
                    }
                    break;
                }
        }
    }

	@Override
	public void onFailure(Exception e) {
        PositionListener current = (PositionListener) this.target;
        Log.e("Geolocator", "Error trying to get last the last known GPS location");
        // The exception is neither logged nor passed on; the listener gets
        // errorWhileAcquiringPosition.
        current.onError(PositionErrorCode.errorWhileAcquiringPosition);
    }

	@Override
	public void onReply(Object o) {
        // The target is another CallbackWrapper whose own target receives the result. handled
        // stays false for a null reply or one whose handled field can't be read as a boolean.
        CallbackWrapper wrapper = (CallbackWrapper) this.target;
        boolean handled = false;
        if (o != null) {
            try {
                handled = ((JSONObject) o).getBoolean("handled");
            }
            catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((ConnectionLifecycle) wrapper.target).onHandled(handled);
    }

	@Override
	public boolean setZoom(float zoom) {
        // Returns false only when the camera has no session; with a session but no control it
        // returns true without changing the zoom.
        ScannerView view = (ScannerView) this.target;
        try {
            CameraHolder holder = view.camera;
            CameraSession session = holder.session;
            if (session == null) {
                throw new CameraUnavailableException();
            }
            CameraControl control = session.control();
            if (control != null) {
                ((ZoomController) control).setZoomRatio(zoom);
            }
            return true;
        } catch (CameraUnavailableException e) {
            return false;
        }
    }

    @Override
    public Object then(AsyncResult task) {
        try {
            // Kind 2 ignores task and reads the result of its stored TaskState.
            switch (this.kind) {
                case 2:
                    return ((TaskState) this.target).getResult();
                case 10:
                    {
                        // A successful task is returned as is. A failure whose message contains
                        // FID_ALREADY_USED: deletes the installations data file and returns a
                        // fresh token fetch in its place; any other failure is returned unchanged.
                        MessagingEngine messagingEngine = (MessagingEngine) this.target;
                        if (task.isSuccessful()) {
                            break;
                        }
                        Throwable exception2 = task.getException();
                        if (exception2 != null) {
                            if (!TextUtils.isEmpty((CharSequence) exception2.getMessage())) {
                                if (exception2.getMessage().contains("FID_ALREADY_USED:")) {
                                    Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                                    ((InstallationsClient) (InstallationsApi) messagingEngine.listeners).persistence.getDataFile().delete();
                                    task = messagingEngine.fetchInstanceIdToken();
                                }
                            }
                        }
                        break;
                    }
                default:
                    {
                        TaskState state = (TaskState) task;
                        Object result;
                        // The finished state is read under its lock: an incomplete task fails the
                        // state check, cancellation throws CancellationException, an IOException
                        // is rethrown as is, and any other failure is wrapped in
                        // TaskExecutionException.
                        synchronized (state.lock) {
                            Checks.checkState("Task is not yet complete", state.complete);
                            if (state.canceled) {
                                throw new CancellationException("Task is already canceled.");
                            }
                            if (state.exception instanceof IOException) {
                                throw (IOException) state.exception;
                            }
                            if (state.exception != null) {
                                throw new TaskExecutionException(state.exception);
                            }
                            result = state.result;
                        }
                        String k = null;
                        Bundle bundle = (Bundle) result;
                        // registration_id wins over unregistered, and either is returned as soon
                        // as it is found. Otherwise each path passes a code string to ol5.w and,
                        // if that returns, yields null: the error value itself, INSTANCE_ID_RESET
                        // for RST, or SERVICE_NOT_AVAILABLE when there is no error or no bundle.
                        if (bundle != null) {
                            k = bundle.getString("registration_id");
                            if (k != null) {
                                return k;
                            }
                            k = bundle.getString("unregistered");
                            if (k != null) {
                                return k;
                            }
                            String k2 = bundle.getString("error");
                            if ("RST".equals(k2)) {
                                ol5.w("INSTANCE_ID_RESET");
                            }
                            else {
                                if (k2 != null) {
                                    ol5.w(k2);
                                    return null;
                                }
                                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, (Throwable)new Throwable());
                                ol5.w("SERVICE_NOT_AVAILABLE");
                                return null;
                            }
                        }
                        else {
                            ol5.w("SERVICE_NOT_AVAILABLE");
                            return k;
                        }
                        return k;
                    }
            }
            return task;
        } catch (Throwable thrown) {
            // Throwables leave unwrapped through rethrow, so the IOException above reaches the
            // caller as itself.
            throw rethrow(thrown);
        }
    }

	/**
	 * The cast to Void succeeds only for null, so a lambda that returns anything else fails here.
	 */
	@Override public Object transform(Object input) { return (Void)((MultiStepLambda)this.target).invoke(input); }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so the throwable is thrown with its own type;
        // the RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
