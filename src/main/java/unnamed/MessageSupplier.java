/*
 * Packs a case number and three untyped slots into one qn5 object whose invoke runs the behaviour
 * that number selects. Constructors only fill the slots, and each case in invoke casts them back
 * to the types it expects, so the slot order a caller uses must match the case it selects. Cases 0
 * to 15 build log or trace messages. Case 16 delegates a URI load, 17 rate-limits event names, 18
 * and 19 run view mask walks, 20 and 21 forward to the replay plugin, and every other number
 * builds a camera session configuration.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

public final class MessageSupplier implements qn5 {
    /**
     * Selects the branch in invoke; any number outside 0 to 21, including a negative one, falls
     * through to the camera session default.
     */
    public final int caseIndex;
    /**
     * The three slots carry no type, and which object sits in which slot depends on the
     * constructor, so read them only through the matching case.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes case 14 and reverses the placement: the endpoint goes in first and the device info in
     * third.
     */
    public MessageSupplier(RawDeviceInfo info, String region, String endpoint) {
        this.caseIndex = 14;
        this.third = info;
        this.second = region;
        this.first = endpoint;
    }

    /**
     * Fixes case 5, placing the node in first, the reference in second and the possibly null
     * device info in third.
     */
    public MessageSupplier(RawDeviceInfo info, DeviceNode node, DeviceRef ref) {
        this.caseIndex = 5;
        this.third = info;
        this.first = node;
        this.second = ref;
    }

    /**
     * General form: slots are stored exactly as given, so the caller must supply the order the
     * chosen case reads.
     */
    public MessageSupplier(Object first, Object second, Object third, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes case 10, storing the tag in second, the timer in first and the timer value in third.
     */
    public MessageSupplier(String tag, SleepSettings settings, String timer, SleepTimerValue value) {
        this.caseIndex = 10;
        this.second = tag;
        this.first = timer;
        this.third = value;
    }

    /**
     * Same as the general form, but types the second slot as a String, which the message cases
     * read as a tag, name or target.
     */
    public MessageSupplier(String second, Object first, Object third, int caseIndex) {
        this.caseIndex = caseIndex;
        this.second = second;
        this.first = first;
        this.third = third;
    }

    /**
     * Each call recomputes its result from the slots and caches nothing, so repeated calls rebuild
     * the message or repeat the chosen case's side effect.
     */
    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                DeviceContext context = (DeviceContext) this.first;
                String target = (String) this.second;
                RawDeviceInfo info = (RawDeviceInfo) this.third;
                return StringConcat.start("sharing ", context.deviceName, " to ", target, ", id:").append(info.id)
                        .append(", region:").append(info.region).toString();
            }
            case 1: {
                DeviceContext context = (DeviceContext) this.first;
                String model = (String) this.second;
                UserInfo user = (UserInfo) this.third;
                return StringConcat.start("device: ", context.deviceName, "(", model, "), user:").append(user.userName)
                        .append(", id:").append(user.id).toString();
            }
            case 2: {
                SirenAlarmHolder holder = (SirenAlarmHolder) this.first;
                String newState = (String) this.second;
                String serialNumber = (String) this.third;
                return LogText.finish(StringConcat.start("trying to set sirenAlarmState from ", holder.sirenAlarmState,
                        " to ", newState, "(acmeSn="), serialNumber, ")");
            }
            case 3: {
                String tag = (String) this.second;
                CameraSettings current = (CameraSettings) this.first;
                CameraSettings previous = (CameraSettings) this.third;
                return tag + ": " + ClassNames.of(CameraSettings.class).simpleName() + ".acmeVideoResolution=" + current
                        + " <- " + previous + ".";
            }
            // Reduces both node sets to their serial numbers, in iteration order, and reports them
            // with the event source and the ShadowSync.deferred flag as read at call time.
            case 4: {
                ShadowSelectionEvent event = (ShadowSelectionEvent) this.first;
                Iterable added = (Set) this.second;
                Iterable selected = (Set) this.third;
                ShadowSource source = event.source;
                boolean deferred = ShadowSync.deferred;
                ArrayList<Object> addedSerials = new ArrayList<>(CollectionUtils.sizeOrDefault(added, 10));
                for (DeviceNode node : (Iterable<DeviceNode>) added) {
                    addedSerials.add(node.serialNumber);
                }
                ArrayList<Object> selectedSerials = new ArrayList<>(CollectionUtils.sizeOrDefault(selected, 10));
                for (DeviceNode node : (Iterable<DeviceNode>) selected) {
                    selectedSerials.add(node.serialNumber);
                }
                return "[ONLINE_TRACE] shadowSelected source=" + source + " deferred=" + deferred + " new="
                        + addedSerials + " selected=" + selectedSerials;
            }
            case 5: {
                RawDeviceInfo info = (RawDeviceInfo) this.third;
                DeviceNode node = (DeviceNode) this.first;
                DeviceRef ref = (DeviceRef) this.second;
                // Reports which of the two lookups was null; ref must not be null, because its
                // serial number is read unconditionally.
                boolean infoMissing = info == null;
                boolean nodeMissing = node == null;
                return LogText.finish(new StringBuilder("RawDeviceInfo(null:").append(infoMissing)
                        .append(") or DeviceNode(null:").append(nodeMissing).append(") for "), ref.serialNumber,
                        " is missing!!!");
            }
            case 6: {
                IntHolder vertexCount = (IntHolder) this.first;
                IntHolder index = (IntHolder) this.second;
                int[] data = (int[]) this.third;
                return StringConcat.finish(StringConcat.startWithInts(vertexCount.value, "Invalid vertexCount=",
                        index.value, ", index:", ", size:"), data.length, ".");
            }
            case 7: {
                String tag = (String) this.second;
                SnapshotKey key = (SnapshotKey) this.first;
                Snapshot snapshot = (Snapshot) this.third;
                return StringConcat.start("[", tag, "] ", Describer.describe(key), ", snapshot.data:").append(snapshot)
                        .toString();
            }
            case 8: {
                CachedValueStore store = (CachedValueStore) this.first;
                Object target = this.second;
                // The third slot is cast to Exception, so a Throwable that is not an Exception
                // fails here with ClassCastException.
                Throwable error = (Exception) this.third;
                String tag = store.tag;
                CacheKind kind = store.kind;
                Object value = store.value;
                // The error text is included in the message.
                String errorText = ErrorText.describe(error);
                return "[" + tag + "] Failed to write " + kind + " value from " + value + " to " + target + ". err: "
                        + errorText;
            }
            case 9: {
                DeviceNode node = (DeviceNode) this.first;
                RawDataRequest request = (RawDataRequest) this.second;
                Throwable error = (Throwable) this.third;
                String serialNumber = node.serialNumber;
                // Names the provider by its runtime class, so a subclass shows its own simple
                // name.
                String providerName = ClassNames.of(request.provider.getClass()).simpleName();
                String errorText = ErrorText.describe(error);
                return StringConcat.start("[", serialNumber, "] ", providerName, ".getRawData err: ").append(errorText)
                        .toString();
            }
            case 10: {
                String tag = (String) this.second;
                String timer = (String) this.first;
                SleepTimerValue value = (SleepTimerValue) this.third;
                return TextJoin.start(tag, ": ", ClassNames.of(SleepSettings.class).simpleName(), ".sleepTimer=", timer)
                        .append(", t=").append(value).toString();
            }
            case 11: {
                String serialNumber = (String) this.second;
                String key = (String) this.first;
                ReadOnlyJsonObject data = (ReadOnlyJsonObject) this.third;
                return StringConcat.start("[ONLINE_TRACE] nativeReadResult sn=", serialNumber, " key=", key, " data=")
                        .append(data).toString();
            }
            case 12: {
                String tag = (String) this.second;
                DataTopic topic = (DataTopic) this.first;
                String data = (String) this.third;
                return "[" + tag + "] " + topic + " data: " + data;
            }
            case 13: {
                MethodInvoker invoker = (MethodInvoker) this.first;
                String methodName = (String) this.second;
                Object args = this.third;
                return StringConcat.start("[", (String) invoker.tag, "] invokeMethod(", methodName, ") failed, args:")
                        .append(args).append(", method not found!").toString();
            }
            case 14: {
                RawDeviceInfo info = (RawDeviceInfo) this.third;
                String region = (String) this.second;
                String endpoint = (String) this.first;
                return LogText.finish(StringConcat.start("Required information not provided! sn:", info.serialNumber,
                        ", iotRegion:", region, ", iotEndpoint:"), endpoint, ".");
            }
            case 15: {
                DeviceShareContext context = (DeviceShareContext) this.first;
                String target = (String) this.second;
                RawDeviceInfo info = (RawDeviceInfo) this.third;
                return StringConcat.start("sharing ", context.deviceName, " to ", target, ", id:").append(info.id)
                        .append(", region:").append(info.region).toString();
            }
            case 16:
                // Returns whatever UriLoader.load yields for the loader, URI and options held in
                // the three slots.
                return UriLoader.load((UriLoader) this.first, (Uri) this.second, (LoadOptions) this.third);
            // Decides whether an event may pass the gate. Only names beginning with $ that are
            // neither the feature-flag-called nor the snapshot system event are considered; every
            // other name returns false without touching result.
            case 17: {
                String eventName = (String) this.second;
                EventGate gate = (EventGate) this.first;
                BooleanHolder result = (BooleanHolder) this.third;
                Set reserved = EventRules.reservedNames;
                boolean allowed;
                if (StringChecks.startsWith(eventName, "$", false)
                        && !eventName.equals(SystemEvent.FEATURE_FLAG_CALLED.getEvent())
                        && !eventName.equals(SystemEvent.SNAPSHOT.getEvent())) {
                    boolean granted = false;
                    // The check and the claim both happen under gate.lock, so two callers cannot
                    // both see the gate free and both mark it in flight.
                    synchronized (gate.lock) {
                        if (!gate.inFlight) {
                            Long lastSentAt = gate.lastSentAt;
                            AnalyticsConfig config = gate.config;
                            long now;
                            TimeSource timeSource;
                            // Uses the configured time source when both config and its source
                            // exist, otherwise System.currentTimeMillis.
                            if (config != null && (timeSource = config.timeSource) != null) {
                                now = timeSource.now();
                            } else {
                                now = System.currentTimeMillis();
                            }
                            // At most one such event per 30 seconds while none is in flight.
                            if (lastSentAt == null || now - lastSentAt >= 30000L) {
                                // Reached when no send is recorded or the gap is at least 30000.
                                // For example, lastSentAt 1000 and now 25000 give 24000, so this
                                // branch is skipped; now 31000 gives exactly 30000 and claims the
                                // gate.
                                gate.inFlight = true;
                                granted = true;
                            }
                        }
                    }
                    // Written on every $ path, including a refused claim, so after a denied
                    // attempt the caller sees false.
                    result.value = granted;
                    allowed = granted;
                } else {
                    allowed = false;
                }
                return allowed;
            }
            // Runs at draw time for one view. It refreshes the view's draw bookkeeping and decides
            // whether it needs a redraw. Then, if a valid mask pass exists, it walks the view
            // against the pass's expected regions and invalidates the pass when the walk does not
            // match.
            case 18: {
                ViewMasker masker = (ViewMasker) this.first;
                View view = (View) this.second;
                ViewDrawState state = (ViewDrawState) this.third;
                state.drawing = true;
                state.drawCount += 1L;
                state.needsRedraw = false;
                // Redraw status is recomputed only when the masker cannot reuse the state or the
                // state is forced; otherwise needsRedraw keeps the false set just above.
                if (!masker.reuseState(view, state) || state.forced) {
                    boolean redraw;
                    // A redraw needs an unpaused masker, an attached view, and a view that is
                    // transient by its own flag or by the masker's test; a started animation then
                    // defers it until that animation has ended.
                    if (!masker.isPaused() && !state.detached
                            && (view.hasTransientState() || masker.isTransient(view))) {
                        Animation animation = view.getAnimation();
                        if (animation != null && animation.hasStarted()) {
                            Animation current = view.getAnimation();
                            redraw = current != null && current.hasEnded();
                        } else {
                            redraw = true;
                        }
                    } else {
                        redraw = false;
                    }
                    state.needsRedraw = redraw;
                }
                // The pass is claimed under state.lock: activeWalks is raised, and the token and
                // regions are captured so the walk below can run without the lock.
                ValuePair pass = null;
                synchronized (state.lock) {
                    MaskPass maskPass = state.maskPass;
                    if (maskPass != null && !maskPass.invalid && !state.detached) {
                        ArrayList regions = (ArrayList) maskPass.regions;
                        if (regions != null) {
                            maskPass.activeWalks++;
                            pass = new ValuePair();
                            pass.first = (MaskToken) maskPass.token;
                            pass.second = regions;
                        } else {
                            // A valid pass without a region list cannot be walked, so it is marked
                            // invalid instead.
                            maskPass.invalid = true;
                        }
                    }
                }
                if (pass != null) {
                    MaskWalkState walkState = masker.walkState;
                    List regions = (List) pass.second;
                    // The shared walk state is reset field by field, counters included, so nothing
                    // from an earlier walk leaks into this comparison.
                    walkState.visited.clear();
                    walkState.aborted = false;
                    walkState.changed = false;
                    walkState.expected = regions;
                    walkState.matched = 0;
                    walkState.mismatch = false;
                    IntStack counters = walkState.counters;
                    int[] values = (int[]) counters.values;
                    Arrays.fill(values, 0, values.length, 0);
                    counters.size = 0;
                    counters.overflowed = false;
                    boolean failed = false;
                    try {
                        masker.walk(view, walkState, false);
                        // An aborted walk fails outright. Otherwise the walk fails when the walker
                        // reported a mismatch or the matched count differs from the expected
                        // count; for example, 2 matched of 3 expected fails.
                        if (!walkState.aborted) {
                            List expected = walkState.expected;
                            boolean mismatch = walkState.mismatch;
                            if (expected != null) {
                                // Any region left unmatched also counts as a mismatch.
                                if (!mismatch && walkState.matched == expected.size()) {
                                    mismatch = false;
                                } else {
                                    mismatch = true;
                                }
                            }
                            if (mismatch) {
                                failed = true;
                            }
                        } else {
                            failed = true;
                        }
                    } catch (Throwable e) {
                        // Any throwable from the walk is logged through the masker's logger and
                        // treated as a failed walk instead of propagating.
                        LogText.logFailure("Session Replay draw-time mask walk failed: ", e, '.', masker.options.logger);
                        failed = true;
                    }
                    // The release happens only if the state still holds the same pass, compared by
                    // token through Equality.same; a pass replaced during the walk is left
                    // untouched.
                    MaskToken token = (MaskToken) pass.first;
                    synchronized (state.lock) {
                        MaskPass maskPass = state.maskPass;
                        if (Equality.same(maskPass != null ? (MaskToken) maskPass.token : null, token)) {
                            maskPass.activeWalks--;
                            if (failed) {
                                maskPass.invalid = true;
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 19: {
                WalkListener listener = (WalkListener) this.first;
                ViewMasker masker = (ViewMasker) this.second;
                View view = (View) this.third;
                // Builds a fresh walk state bound to the listener, walks the view once and returns
                // that state for the caller to inspect.
                MaskWalkState walkState = new MaskWalkState(false, listener);
                masker.walk(view, walkState, false);
                return walkState;
            }
            case 20: {
                Action2 callback = (Action2) this.first;
                String distinctId = (String) this.second;
                String appId = (String) this.third;
                LinkedHashSet sessions = ReplayPlugin.activeSessions;
                EngineChannel channel = ReplayPlugin.engineChannel;
                // Without an attached engine channel, the callback is failed at once with a
                // message and no dispatch is attempted.
                if (channel == null) {
                    CallbackErrors.fail("no Flutter engine attached", callback);
                } else {
                    try {
                        // Sends distinctId and appId as a two-entry map, and the reply reaches the
                        // callback through DispatchResultHandler; a throw during the send itself
                        // fails the callback with the exception message.
                        channel.invokeMethod("pushIdentityProvider",
                                MapBuilder.of(new KeyValue("distinctId", distinctId), new KeyValue("appId", appId)),
                                new DispatchResultHandler(callback));
                    } catch (Throwable e) {
                        CallbackErrors.fail("pushIdentityProvider dispatch failed: " + e.getMessage(), callback);
                    }
                }
                return Unit.INSTANCE;
            }
            case 21: {
                ReplayPlugin plugin = (ReplayPlugin) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                FrameInfo frameInfo = (FrameInfo) this.third;
                LinkedHashSet sessions = ReplayPlugin.activeSessions;
                // Hands the bitmap and its frame info to the plugin's submitFrame.
                plugin.submitFrame(bitmap, frameInfo);
                return Unit.INSTANCE;
            }
            // Reached for any case number not listed above. The operating-mode config is read only
            // when mode support reports itself supported. With no config the mode is 0; otherwise
            // the config's own mode passes through unchanged, so 0 and 1 map to themselves and,
            // say, 5 stays 5.
            default: {
                CameraConfigProvider provider = (CameraConfigProvider) this.first;
                SessionConfigFactory factory = (SessionConfigFactory) this.second;
                GraphConfig graphConfig = (GraphConfig) this.third;
                OperatingModeConfig modeConfig = null;
                if (((ModeSupport) provider.modeSupport.getValue()).isSupported()) {
                    modeConfig = (OperatingModeConfig) provider.operatingMode.getValue();
                }
                int mode;
                if (modeConfig != null) {
                    mode = modeConfig.mode;
                    if (mode == 1) {
                        mode = 1;
                    } else if (mode != 0) {
                        if (mode == 0 || mode == 1) {
                            Log.e("CXCP", "Custom operating mode " + mode + " conflicts with standard modes");
                            throw new IllegalArgumentException(Unit.INSTANCE.toString());
                        }
                    } else {
                        mode = 0;
                    }
                } else {
                    mode = 0;
                }
                // Passes the resolved mode, the possibly null mode config, graphConfig and the
                // provider's current session and capture parameter maps, with false and null fixed
                // for the remaining arguments.
                return factory.create(mode, modeConfig, false, graphConfig, null,
                        (Map) provider.sessionParameters.getValue(), (Map) provider.captureParameters.getValue());
            }
        }
    }
}
