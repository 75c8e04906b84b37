/*
 * Runs one of many unrelated jobs on a target object, picked by the integer given at construction.
 * Cases 0 through 28 each cast target to one fixed type, and any other index falls to the default
 * branch, which releases a ReleaseHolder. Cases share no state with each other; each touches only
 * its own target plus a few static fields such as SystemInfo.summary and
 * EventChannelHolder.eventSink. The larger jobs reset a bandwidth estimate when the network type
 * changes, request a Firebase push token, flush a legacy on-disk event queue to an API in batches,
 * and write pending values to SharedPreferences or a sink. Any throwable, checked ones included,
 * leaves run unchanged through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.posthog.PostHogEvent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.base.TraceEvent;
import org.chromium.base.task.TaskRunnerImpl;
import org.webrtc.ScreenCapturerAndroid;

/**
 * Pairs a target with a case index; the index must match the runtime type of the target, or the
 * cast in run throws ClassCastException, which is then rethrown as is.
 */
public final class DispatchRunnable3 implements Runnable {
    /**
     * Object the selected case acts on; its required type depends entirely on caseIndex.
     */
    public final Object target;
    /**
     * Selects the branch in run; any value outside 0 to 28 reaches the default branch.
     */
    public final int caseIndex;

    public DispatchRunnable3(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            switch (this.caseIndex) {
                case 0: {
                    ((ErrorHolder) this.target).result.notImplemented();
                    break;
                }
                case 1: {
                    ((ConfigHolder) this.target).pending = false;
                    break;
                }
                case 2: {
                    // Handles a network-type change for a listener held through a reference; if
                    // the reference is already empty, nothing happens.
                    RunnableNode holder = (RunnableNode) this.target;
                    ExecutorListener listener = (ExecutorListener) holder.listenerRef.get();
                    if (listener == null) {
                        break;
                    }
                    int state = holder.typeProvider.currentType();
                    ListenerState listenerState = listener.state;
                    // Everything from the checks through the sample reset happens under the
                    // listener state's monitor, so other threads locking the same object never see
                    // a half-reset estimator.
                    synchronized (listenerState) {
                        // Once a network type has been recorded, later changes are ignored unless
                        // resetOnNetworkChange is set.
                        if (listenerState.networkType != 0 && !listenerState.resetOnNetworkChange) {
                            break;
                        }
                        // An unchanged type is a no-op only when the country is already known;
                        // with a null country the code goes on so the country can still be
                        // resolved.
                        if (listenerState.networkType == state && listenerState.countryCode != null) {
                            break;
                        }
                        listenerState.networkType = state;
                        // Types 1, 0 and 8 are stored as the current type but cause no estimate
                        // reset and no country lookup.
                        if (state == 1 || state == 0 || state == 8) {
                            break;
                        }
                        // The country is resolved at most once. The network country ISO from the
                        // telephony service is preferred, and the default locale's country is the
                        // fallback; both go through CountryCodes.normalize.
                        if (listenerState.countryCode == null) {
                            Context context = listenerState.context;
                            String platformInfo = SystemInfo.summary;
                            String country;
                            TelephonyManager telephonyManager;
                            String country2;
                            if (context != null
                                    && (telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null
                                    && !TextUtils.isEmpty(country2 = telephonyManager.getNetworkCountryIso())) {
                                country = CountryCodes.normalize(country2);
                            } else {
                                country = CountryCodes.normalize(Locale.getDefault().getCountry());
                            }
                            listenerState.countryCode = country;
                        }
                        // Before clearing, the bytes gathered since sampleStartMs are reported
                        // together with the new initial estimate. Elapsed time is 0 when
                        // transferCount is 0; for example sampleStartMs 1000, now 4500 and
                        // transferCount 2 report 3500 ms.
                        listenerState.bitrateEstimate = listenerState.initialEstimate(state);
                        long currentTimeMillis = SystemClock.elapsedRealtime();
                        long diff = listenerState.transferCount > 0 ? currentTimeMillis - listenerState.sampleStartMs : 0L;
                        listenerState.notifySample(listenerState.sampleBytes, (int) diff, listenerState.bitrateEstimate);
                        // Starts a fresh sampling window at the current time and empties the
                        // sliding samples, resetting sortOrder to -1 and nextIndex and totalWeight
                        // to 0.
                        listenerState.sampleStartMs = currentTimeMillis;
                        listenerState.sampleBytes = 0L;
                        listenerState.totalBytes = 0L;
                        listenerState.totalElapsedMs = 0L;
                        SlidingSamples samples = listenerState.samples;
                        ((ArrayList) samples.values).clear();
                        samples.sortOrder = -1;
                        samples.nextIndex = 0;
                        samples.totalWeight = 0;
                    }
                    break;
                }
                case 3: {
                    ((TaskHolder) this.target).action.invoke();
                    break;
                }
                case 4: {
                    FutureHolder holder2 = (FutureHolder) this.target;
                    // Cancelled futures are skipped. Otherwise get() waits for the result, and any
                    // failure of the computation goes to ErrorHandler instead of escaping run.
                    if (holder2.isCancelled()) {
                        break;
                    }
                    try {
                        holder2.get();
                    } catch (Exception err) {
                        ErrorHandler.handle(err);
                    }
                    break;
                }
                case 5: {
                    ((io.flutter.plugin.platform.c) this.target).e(false);
                    break;
                }
                case 6: {
                    CounterHolder holder3 = (CounterHolder) this.target;
                    holder3.count--;
                    break;
                }
                case 7: {
                    OperatorHolder holder4 = (OperatorHolder) this.target;
                    // Looks up the carrier name; a missing service, a null name or an empty name
                    // all store null.
                    try {
                        Context context8 = holder4.context;
                        Object service = context8.getSystemService("phone");
                        TelephonyManager manager2 = service instanceof TelephonyManager ? (TelephonyManager) service : null;
                        String operator = null;
                        if (manager2 != null) {
                            String networkOperatorName = manager2.getNetworkOperatorName();
                            if (networkOperatorName != null && networkOperatorName.length() != 0) {
                                operator = networkOperatorName;
                            }
                        }
                        holder4.operatorName = operator;
                    } catch (Throwable tx) {
                    }
                    // Any throwable from the lookup is swallowed above, so the updating flag is
                    // cleared on every path.
                    holder4.updating.set(false);
                    break;
                }
                case 8: {
                    ((SurveyBridge) this.target).channel.send("hideSurveys", null, null);
                    break;
                }
                case 9: {
                    SurveyHolder holder5 = (SurveyHolder) this.target;
                    AtomicBoolean atomicBoolean4 = SurveyHolder.INITIALIZED;
                    holder5.refresh();
                    break;
                }
                case 10: {
                    PushHolder holder6 = (PushHolder) this.target;
                    TypedHolder data32 = holder6.registrar;
                    SwitchFunction2 callback7 = new SwitchFunction2(holder6, 8);
                    PushService client = (AndroidPushService) data32.config;
                    // Probes for the class named in className; if it can't be loaded, push
                    // registration is skipped with a log line.
                    try {
                        Class.forName((String) data32.className);
                    } catch (Throwable tx) {
                        client.logger.log("Firebase Messaging not found on the classpath, skipping push token registration.");
                        break;
                    }
                    FirebaseAppHandle firebaseApp2;
                    // An IllegalStateException from current() is logged as Firebase not being
                    // initialized; any other throwable is logged with its cause. Both end the
                    // case.
                    try {
                        firebaseApp2 = FirebaseAppHandle.current();
                    } catch (IllegalStateException stateTx) {
                        client.logger.log("Firebase is not initialized, skipping push token registration: " + stateTx + ".");
                        break;
                    } catch (Throwable tx) {
                        LogHelpers.logWithCause("Failed to read Firebase project id, skipping push token registration: ", tx, '.', client.logger);
                        break;
                    }
                    String str2;
                    try {
                        // checkAlive is called before each read of the app's fields, and a failure
                        // here also ends registration.
                        firebaseApp2.checkAlive();
                        str2 = firebaseApp2.options.projectId;
                    } catch (Throwable tx) {
                        LogHelpers.logWithCause("Failed to read Firebase project id, skipping push token registration: ", tx, '.', client.logger);
                        break;
                    }
                    // A null or blank project id ends registration with the log line at the bottom
                    // of this case.
                    if (str2 != null && !TextChecks.isBlank(str2)) {
                        try {
                            boolean useInstallationId;
                            try {
                                firebaseApp2.checkAlive();
                                Context applicationContext = firebaseApp2.context;
                                // The manifest meta-data flag
                                // firebase_messaging_installation_id_enabled picks the identifier.
                                // When it is true, the Firebase Installation ID is registered;
                                // when it is absent, false or unreadable, the branch labeled push
                                // token is taken.
                                BaseBundle metaData = AppInfoHelper.getApplicationInfo(applicationContext).metaData;
                                useInstallationId = metaData != null
                                        && metaData.getBoolean("firebase_messaging_installation_id_enabled", false);
                            } catch (Throwable tx) {
                                LogHelpers.logWithCause("Failed to read firebase_messaging_installation_id_enabled, assuming FCM token registration: ",
                                        tx, '.', ((AndroidPushService) data32.config).logger);
                                useInstallationId = false;
                            }
                            if (useInstallationId) {
                                // Both branches hand the task result, when it completes, to a
                                // GcmRegisterRequest that carries callback7, the project id, the
                                // registrar and a label naming the kind of identifier.
                                TokenTask task = InstallationsHolder.forApp(firebaseApp2).fetchId();
                                task.whenDone(new GcmRegisterRequest(callback7, str2, data32, "Firebase Installation ID"));
                            } else {
                                TokenTask task = FirebaseMessaging.c().e();
                                task.whenDone(new GcmRegisterRequest(callback7, str2, data32, "push token"));
                            }
                        } catch (Throwable tx3) {
                            // A failure while requesting either identifier is only logged, never
                            // rethrown.
                            LogHelpers.logWithCause("Failed to request Firebase push token: ", tx3, '.', client.logger);
                        }
                        break;
                    }
                    client.logger.log("Firebase project id is missing, skipping push token registration.");
                    break;
                }

                case 11: {
                    PostHogEventWriter writer = (PostHogEventWriter) this.target;
                    PushService config = writer.config;
                    NetworkStatus networkStatus = config.networkStatus;
                    // Flushing is skipped only when a network status exists and reports no
                    // connection; a null networkStatus counts as connected.
                    if (networkStatus != null && !networkStatus.isConnected()) {
                        config.logger.log("Network isn't connected.");
                        break;
                    }
                    String str = config.storagePrefix;
                    // Without a storage prefix there is no directory to look in, so there is
                    // nothing to flush.
                    if (str == null) {
                        break;
                    }
                    File storageDirectory10 = new File(str);
                    // The legacy queue lives in the file named queueName plus .tmp inside that
                    // directory; for example queueName events gives events.tmp.
                    File buffered = new File(storageDirectory10, config.queueName + ".tmp");
                    if (!FileHelpers.exists(config, buffered)) {
                        break;
                    }
                    QueueFile queueFile = null;
                    try {
                        QueueFileBuilder builder = new QueueFileBuilder(buffered, (byte) 0);
                        builder.forceLegacy = true;
                        queueFile = builder.build();
                        // Each outer pass reads from the head of the queue, builds a batch of at
                        // most maxBatchSize events, sends it, and removes it when that is called
                        // for. The loop ends when the queue is empty or a send error is rethrown.
                        while (queueFile.elementCount != 0) {
                            List<PostHogEvent> list = new ArrayList<PostHogEvent>();
                            QueueIterator it = new QueueIterator(queueFile);
                            int batchCount = 0;
                            while (it.hasNext()) {
                                byte[] itemBytes = (byte[]) it.next();
                                try {
                                    ByteArrayInputStream inputStream = new ByteArrayInputStream(itemBytes);
                                    try {
                                        PostHogEvent event = (PostHogEvent) config.serializer().json.e(
                                                new BufferedReader(new InputStreamReader(inputStream, CharsetDefaults.charset), 8192),
                                                new EventTypeToken().b);
                                        // Items that parse to null, or that fail to parse, go to
                                        // writer.discard along with the iterator. batchCount
                                        // counts only events that parsed.
                                        if (event != null) {
                                            list.add(event);
                                            batchCount++;
                                        } else {
                                            writer.discard(it, null);
                                        }
                                    } catch (Throwable parseError) {
                                        // The stream is closed with the parse error attached and
                                        // the error is rethrown, so the enclosing catch discards
                                        // that item.
                                        CloseHelpers.closeFinally(inputStream, parseError);
                                        throw parseError;
                                    }
                                    inputStream.close();
                                } catch (Throwable th4) {
                                    writer.discard(it, th4);
                                }
                                // Caps the batch, so one pass sends at most maxBatchSize events.
                                if (list.size() >= config.maxBatchSize) {
                                    break;
                                }
                            }
                            if (list.isEmpty()) {
                                continue;
                            }
                            // Sent batches and batches that can't be retried are removed from the queue
                            boolean deleteBatch;
                            Throwable sendError = null;
                            try {
                                writer.api.sendBatch(list);
                                deleteBatch = true;
                            } catch (ApiRequestException ex) {
                                // An ApiRequestException with status 400 or above drops the batch;
                                // a lower status keeps it in the file.
                                deleteBatch = ex.statusCode >= 400;
                                sendError = ex;
                            } catch (IOException ex) {
                                String message = ex.getMessage();
                                // Timeouts, unknown hosts, a message exactly equal to Canceled,
                                // and interrupted I/O keep the batch in the file; every other
                                // IOException drops it.
                                boolean retryable = ex instanceof SocketTimeoutException
                                        || ex instanceof UnknownHostException
                                        || (message != null && message.contentEquals("Canceled"))
                                        || ex instanceof InterruptedIOException;
                                deleteBatch = !retryable;
                                sendError = ex;
                            } catch (Throwable ex) {
                                // Any other failure drops the batch so the same events are not
                                // sent again.
                                deleteBatch = true;
                                sendError = ex;
                            }
                            // Removes batchCount items from the head; for example batchCount 3
                            // calls removeFirst three times. NoSuchElementException means the
                            // queue ran empty, so the file itself is deleted.
                            if (deleteBatch && batchCount > 0) {
                                for (int index = 1; ; index++) {
                                    try {
                                        queueFile.removeFirst();
                                    } catch (NoSuchElementException noSuchElement) {
                                        FileHelpers.delete(config, buffered);
                                        break;
                                    } catch (Throwable th5) {
                                        // Other removal errors are logged, and the loop still
                                        // counts that attempt toward batchCount.
                                        config.logger.log("Error deleting file: " + th5 + ".");
                                    }
                                    if (index == batchCount) {
                                        break;
                                    }
                                }
                            }
                            // Rethrowing the send error stops the flush after the removal step,
                            // leaving the remaining items in the file.
                            if (sendError != null) {
                                throw sendError;
                            }
                        }
                    } catch (Throwable throwable) {
                        // Any failure, a rethrown send error included, ends the flush with one log
                        // line.
                        config.logger.log("Flushing legacy events failed: " + throwable + ".");
                    } finally {
                        // The queue file is closed on every path, and errors from closing are
                        // ignored.
                        if (queueFile != null) {
                            try {
                                queueFile.close();
                            } catch (Throwable th) {
                            }
                        }
                    }
                    break;
                }
                case 12: {
                    SleepHolder holder7 = (SleepHolder) this.target;
                    // Blocks the running thread for 750 ms before the callback. An interruption
                    // escapes as InterruptedException through sneakyThrow.
                    Thread.sleep(750L);
                    holder7.onDelayElapsed();
                    break;
                }
                case 13: {
                    ((InvokeHolder) this.target).invoke();
                    break;
                }
                case 14: {
                    ((StopHolder) this.target).stop();
                    break;
                }
                case 15: {
                    SdkRuntime sdkRuntime3 = (SdkRuntime) this.target;
                    LifecycleStateHolder registry5 = sdkRuntime3.registry;
                    // ON_PAUSE is dispatched only when nothing is resumed. ON_STOP follows only
                    // when nothing is started and a pause has already been sent, whether in this
                    // run or an earlier one.
                    if (sdkRuntime3.resumedCount == 0) {
                        sdkRuntime3.pauseSent = true;
                        registry5.dispatch(LifecycleEvent.ON_PAUSE);
                    }
                    if (sdkRuntime3.startedCount == 0 && sdkRuntime3.pauseSent) {
                        registry5.dispatch(LifecycleEvent.ON_STOP);
                        sdkRuntime3.stopSent = true;
                        break;
                    }
                    break;
                }
                case 16: {
                    MixedMediaAdapter adapter16 = (MixedMediaAdapter) this.target;
                    Object state = adapter16.recorder;
                    RecorderState recorderState2 = (RecorderState) state;
                    // A cancelled recorder skips the retry. Otherwise the retry count is logged,
                    // and video setup runs again once the host's pending setup finishes, on the
                    // host executor.
                    if (!recorderState2.cancelled) {
                        LogSettings.debug("Recorder", "Retry setupVideo #" + recorderState2.retryCount);
                        VideoSetup setup3 = recorderState2.videoSetup;
                        AudioSetup audioSetup2 = recorderState2.audioSetup;
                        RecorderHost host4 = recorderState2.host;
                        ClickListener clickListener7 = new ClickListener(recorderState2, setup3, audioSetup2, 21);
                        host4.pendingSetup().onFinished(clickListener7, host4.executor);
                        break;
                    }
                    break;
                }
                case 17: {
                    ScreenCapturerAndroid.a((ScreenCapturerAndroid) this.target);
                    break;
                }
                case 18: {
                    MessagingEngine engine9 = (MessagingEngine) this.target;
                    ArrayDeque arrayDeque6 = (ArrayDeque) engine9.queue;
                    // Under the queue's lock, the whole queue is joined into one string, with the
                    // string held in listeners appended after each entry, and stored under the key
                    // held in state. For example entries a and b with separator ',' store "a,b,";
                    // apply writes it asynchronously.
                    synchronized (arrayDeque6) {
                        SharedPreferences sharedPreferences = (SharedPreferences) engine9.store;
                        SharedPreferences.Editor editor2 = sharedPreferences.edit();
                        String key = (String) engine9.state;
                        StringBuilder sb3 = new StringBuilder();
                        Iterator iterator2 = ((ArrayDeque<String>) engine9.queue).iterator();
                        while (true) {
                            boolean hasNext7 = iterator2.hasNext();
                            if (!hasNext7) {
                                String string2 = sb3.toString();
                                editor2.putString(key, string2).apply();
                                break;
                            } else {
                                String key2 = (String) iterator2.next();
                                sb3.append(key2);
                                sb3.append((String) engine9.listeners);
                            }
                        }
                    }
                    break;
                }
                case 19: {
                    ClientContext context17 = (ClientContext) this.target;
                    Object state2 = context17.worker;
                    ConnectionWorker worker5 = (ConnectionWorker) state2;
                    // restartPending is always set, but restart is called right away only when the
                    // worker is in the STARTED state.
                    worker5.restartPending = true;
                    ConnectionState state4 = worker5.state;
                    if (state4 == ConnectionState.STARTED) {
                        worker5.restart();
                        break;
                    }
                    break;
                }
                case 20: {
                    StreamHolder holder9 = (StreamHolder) this.target;
                    holder9.finish();
                    break;
                }
                case 21: {
                    LayerCallHandler handler11 = (LayerCallHandler) this.target;
                    // A null layer map is a no-op; otherwise every entry in it is disposed in
                    // iteration order.
                    LayerMap layerMap2 = (LayerMap) handler11.layers;
                    if (layerMap2 != null) {
                        Iterator iterator2 = layerMap2.values().iterator();
                        while (true) {
                            boolean hasNext7 = !iterator2.hasNext();
                            if (hasNext7) {
                                break;
                            } else {
                                LayerEntry entry = (LayerEntry) iterator2.next();
                                entry.dispose();
                            }
                        }
                    }
                    break;
                }
                case 22: {
                    ((CountDownLatch) this.target).countDown();
                    break;
                }
                case 23: {
                    // The view is detached only when its parent is a ViewGroup; in every other
                    // case nothing changes.
                    View view = ((DetachableView) this.target).view;
                    ViewParent parent23 = view.getParent();
                    if (parent23 instanceof ViewGroup) {
                        ((ViewGroup) parent23).removeView(view);
                    }
                    break;
                }
                case 24: {
                    TaskRunnerImpl runner22 = (TaskRunnerImpl) this.target;
                    // A trace scope wraps the job. One task is polled from the runner's queue
                    // under its lock, and a null queue ends the case without running anything.
                    TraceEvent scoped5 = TraceEvent.b(runner22.w);
                    Throwable th10 = null;
                    try {
                        Runnable runnable2 = null;
                        Object mLockQueue5 = runner22.A;
                        synchronized (mLockQueue5) {
                            if (runner22.C == null) {
                                break;
                            }
                            Object firstElement3 = runner22.C.poll();
                            runnable2 = (Runnable) firstElement3;
                        }
                        // The polled task runs outside the lock, so it can queue more work without
                        // blocking on the same monitor.
                        runnable2.run();
                    } catch (Throwable th) {
                        th10 = th;
                        throw th;
                    } finally {
                        if (scoped5 != null) {
                            if (th10 != null) {
                                try {
                                    scoped5.close();
                                } catch (Throwable th11) {
                                    th10.addSuppressed(th11);
                                }
                            } else {
                                scoped5.close();
                            }
                        }
                    }
                    break;
                }
                case 25: {
                    ExecutorService executorService = (ExecutorService) this.target;
                    // Interrupts running tasks, then waits up to one second. The boolean from
                    // awaitTermination is not checked, so run returns either way.
                    executorService.shutdownNow();
                    executorService.awaitTermination(1L, TimeUnit.SECONDS);
                    break;
                }
                case 26: {
                    Map map2 = (Map) this.target;
                    // Pushes the map to the static event sink when one is set; otherwise the map
                    // is dropped.
                    ResultSink sink2 = EventChannelHolder.eventSink;
                    if (sink2 != null) {
                        sink2.success(map2);
                    }
                    break;
                }
                case 27: {
                    AudioBuffer buffer2 = (AudioBuffer) this.target;
                    AtomicMarkableReference lock = (AtomicMarkableReference) buffer2.pendingValue;
                    String profileName = null;
                    boolean flag;

                    // Under the reference's lock, a marked value is taken and its mark cleared, so
                    // each marked value is persisted once. Persisting happens after the lock is
                    // released.
                    synchronized (lock) {
                        if (((AtomicMarkableReference) buffer2.pendingValue).isMarked()) {
                            Object mReference2 = ((AtomicMarkableReference) buffer2.pendingValue).getReference();
                            profileName = (String) mReference2;

                            ((AtomicMarkableReference) buffer2.pendingValue).set(profileName, false);
                            flag = true;
                        } else {
                            flag = false;
                        }
                    }

                    // When the reference was unmarked, nothing is written.
                    if (flag) {
                        ((TargetSink) buffer2.sink).persistValue((String) buffer2.targetId, profileName);
                    }
                    break;
                }
                case 28: {
                    FlushRunnable2 flushState = (FlushRunnable2) this.target;
                    Map map3 = null;

                    ((AtomicReference) flushState.target).set(null);

                    // If metadata is pending, its entries are copied under the metadata's own lock
                    // into an unmodifiable snapshot. The mark is then cleared while the same
                    // reference is kept.
                    synchronized (flushState) {
                        if (((AtomicMarkableReference) flushState.pending).isMarked()) {
                            MetadataMap metadata = (MetadataMap) ((AtomicMarkableReference) flushState.pending).getReference();

                            synchronized (metadata) {
                                map3 = Collections.unmodifiableMap(new HashMap(metadata.entries));
                            }

                            AtomicMarkableReference obj3 = (AtomicMarkableReference) flushState.pending;
                            obj3.set((MetadataMap) obj3.getReference(), false);
                        }
                    }

                    // The snapshot is persisted outside both locks, tagged with the target id and
                    // key; without a pending mark nothing is written.
                    if (map3 != null) {
                        AudioBuffer obj7 = (AudioBuffer) flushState.buffer;
                        ((TargetSink) obj7.sink).persistMap((String) obj7.targetId, map3, flushState.key);
                    }
                    break;
                }
                default: {
                    ReleaseHolder holder14 = (ReleaseHolder) this.target;
                    holder14.release();
                    break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow returns RuntimeException only in type, so this throw lets checked
            // exceptions leave run undeclared and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T does nothing at runtime, so the original throwable is
        // thrown as is.
        throw (T) thrown;
    }
}
