/*
 * Holds state for one of several jobs, chosen by the constructor: building a Custom Tabs view
 * intent, tracking back-navigation callback records, mapping native method names to handlers for a
 * registered method channel, describing a file path, wrapping an extractor output so that type-3
 * tracks get a cached TrackBuffer, or reporting app lifecycle changes over a message channel. Each
 * public method casts target, options and handlers to the types its own role stored there, so it
 * only works on an object built by that role's constructor. The ExtractorOutput overrides delegate
 * to the wrapped output kept in target.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function2;

/* The fields are reused by several unrelated roles, depending on the constructor used. */
public final class BrowserIntentHolder implements ExtractorOutput {
    public Object target;
    public Object options;
    public Object handlers;
    public boolean enabled;

    /**
     * Custom Tabs role with instant apps on. When a session is given, the intent is pinned to the
     * session's package and carries the session binder under the Custom Tabs session extra.
     */
    public BrowserIntentHolder(SessionHolder sessionHolder) {
        Intent intent = new Intent("android.intent.action.VIEW");
        this.target = intent;
        this.handlers = new ExtraBundleHolder(7);
        this.enabled = true;
        if (sessionHolder != null) {
            intent.setPackage(((ComponentName) sessionHolder.componentName).getPackageName());
            SessionToken session = (SessionToken) sessionHolder.session;
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", session);
            intent.putExtras(bundle);
        }
    }

    public BrowserIntentHolder(OptionsHolder optionsHolder) {
        // Starts from the callback-record role, since any int other than 2 selects it, and then
        // keeps the given OptionsHolder in options.
        this(1);
        this.options = optionsHolder;
    }

    public BrowserIntentHolder() {
    }

    /**
     * The value 2 selects the Custom Tabs role without a session. Every other value, such as 1,
     * selects the callback-record role with the active state off.
     */
    public BrowserIntentHolder(int i) {
        switch (i) {
            case 2:
                this.target = new Intent("android.intent.action.VIEW");
                this.handlers = new ExtraBundleHolder(7);
                this.enabled = true;
                return;
            default:
                this.target = new ArrayList<>();
                this.enabled = false;
                this.handlers = new CopyOnWriteArrayList<>();
                return;
        }
    }

    /**
     * Registers the channel only when a ChannelRegistry instance exists. Without one, the holder
     * still builds its handler map but is not placed in any registry.
     */
    public BrowserIntentHolder(String channelName, boolean enabled) {
        this.target = channelName;
        this.enabled = enabled;
        Log2.log(BrowserIntentHolder.class, LogCategory.DEFAULT, "Register method channel ".concat(channelName), 2);
        ChannelRegistry registry = ChannelRegistryHolder.instance;
        if (registry != null) {
            ((LinkedHashMap) registry.channels).put(channelName, new ChannelEntry(channelName, this, new NativeMethodChannel(((EngineHandle) registry.engine).messenger, channelName)));
        }
        this.handlers = new LinkedHashMap<>();
    }

    /**
     * handlers keeps the normalized path, and options keeps the normalized parent, found by
     * resolving the path against the separator plus "..". enabled comes from
     * FileChecks.getFileTypes on the normalized path.
     */
    public BrowserIntentHolder(String path) {
        this.target = path;
        String normalized = FileSystemUtils.normalize(path);
        this.handlers = normalized;
        String separator = File.separator;
        this.options = FileSystemUtils.normalize(FileSystemUtils.resolve(path, separator.concat("..")));
        this.enabled = FileChecks.getFileTypes(normalized);
        FileChecks.getFileName(normalized);
        FileChecks.getFileExtension(normalized);
        FileChecks.getFileSort(normalized);
    }

    /**
     * Wrapper role: options starts as an empty SparseArray of TrackBuffers keyed by track id.
     * enabled stays false until a track of a type other than 3 is requested.
     */
    public BrowserIntentHolder(ExtractorOutput extractorOutput, SampleConfig sampleConfig) {
        this.target = extractorOutput;
        this.handlers = sampleConfig;
        this.options = new SparseArray<>();
    }

    @Override
    public final void seekMap(DispatchEvent event) {
        ((ExtractorOutput) this.target).seekMap(event);
    }

    @Override
    public final void endTracks() {
        // Ends the wrapped output's tracks first. Then, only if some non-type-3 track was
        // requested, it sets suppressErrors on every cached TrackBuffer.
        SparseArray<TrackBuffer> sparseArray = (SparseArray) this.options;
        ((ExtractorOutput) this.target).endTracks();
        if (this.enabled) {
            for (int i = 0; i < sparseArray.size(); i++) {
                sparseArray.valueAt(i).suppressErrors = true;
            }
        }
    }

    /**
     * Type-3 tracks are wrapped once per id. The first call creates a TrackBuffer around the
     * wrapped output's track, using the SampleConfig in handlers. Later calls with the same id
     * return that buffer without asking the wrapped output again. Any other type passes straight
     * through and turns enabled on.
     */
    @Override
    public final TrackOutputSink track(int id, int type) {
        SparseArray<TrackBuffer> sparseArray = (SparseArray) this.options;
        ExtractorOutput extractorOutput = (ExtractorOutput) this.target;
        if (type != 3) {
            this.enabled = true;
            return extractorOutput.track(id, type);
        }
        TrackBuffer trackBuffer = sparseArray.get(id);
        if (trackBuffer != null) {
            return trackBuffer;
        }
        TrackBuffer newTrackBuffer = new TrackBuffer(extractorOutput.track(id, type), (SampleConfig) this.handlers);
        sparseArray.put(id, newTrackBuffer);
        return newTrackBuffer;
    }

    /**
     * Finishes the Custom Tabs intent and returns it in a TaggedHolder, together with the
     * ActivityOptions bundle, which is null when no options were made.
     */
    public TaggedHolder buildCustomTabsIntent() {
        Intent intent = (Intent) this.target;
        // Makes sure the session key is present, holding a null binder when the constructor
        // attached no session.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.enabled);
        intent.putExtras(new Bundle());
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
        LocaleList adjustedDefault = LocaleList.getAdjustedDefault();
        // Takes the first entry of the adjusted default locale list, for example "en-US". An empty
        // list gives null, which skips the header.
        String preferredLanguage = adjustedDefault.size() > 0 ? adjustedDefault.get(0).toLanguageTag() : null;
        if (!TextUtils.isEmpty(preferredLanguage)) {
            // An Accept-Language value already in the headers bundle is kept. Otherwise the locale
            // tag is added and the bundle is written back to the intent.
            Bundle extras = intent.hasExtra("com.android.browser.headers") ? intent.getBundleExtra("com.android.browser.headers") : new Bundle();
            if (!extras.containsKey("Accept-Language")) {
                extras.putString("Accept-Language", preferredLanguage);
                intent.putExtra("com.android.browser.headers", extras);
            }
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 34, options are created on demand and identity sharing is turned on. From API
        // 36, background interaction also follows the intent's disable flag, so a missing flag
        // allows it.
        if (sdkInt >= 34) {
            if (this.options == null) {
                this.options = ActivityOptions.makeBasic();
            }
            Api34Compat.setShareIdentityEnabled((ActivityOptions) this.options);
        }
        if (sdkInt >= 36) {
            if (this.options == null) {
                this.options = ActivityOptions.makeBasic();
            }
            boolean allowBackgroundInteraction = !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false);
            Api36Compat.setBackgroundInteractionAllowed((ActivityOptions) this.options, allowBackgroundInteraction);
        }
        ActivityOptions activityOptions = (ActivityOptions) this.options;
        Bundle optionsBundle = activityOptions != null ? activityOptions.toBundle() : null;
        return new TaggedHolder(intent, optionsBundle, false);
    }

    /**
     * A second registration under the same method name replaces the earlier handler.
     */
    public final void registerNativeMethod(String method, Function2 handler) {
        Log2.logFor(CaptureSessionUtils.concat("[", (String) this.target, "] Register native method ", method), 2, BrowserIntentHolder.class);
        ((LinkedHashMap) this.handlers).put(method, handler);
    }

    /**
     * Lifecycle role: target is the last state passed in, handlers is the last state reported, and
     * options is the channel that reports it.
     */
    public final void updateLifecycleState(AppLifecycleState appLifecycleState, boolean visible) {
        AppLifecycleState currentState = (AppLifecycleState) this.target;
        if (currentState == appLifecycleState && visible == this.enabled) {
            return;
        }
        // With no state before or now, only the visibility is recorded and nothing is sent.
        if (appLifecycleState == null && currentState == null) {
            this.enabled = visible;
            return;
        }
        int ordinal = appLifecycleState.ordinal();
        AppLifecycleState reportedState;
        // Ordinal 1 is reported as RESUMED or INACTIVE depending on visibility. Ordinals 0, 2, 3
        // and 4 are reported as given, and any other ordinal as null.
        if (ordinal == 1) {
            reportedState = visible ? AppLifecycleState.RESUMED : AppLifecycleState.INACTIVE;
        } else if (ordinal != 0 && ordinal != 2 && ordinal != 3 && ordinal != 4) {
            reportedState = null;
        } else {
            reportedState = appLifecycleState;
        }
        this.target = appLifecycleState;
        this.enabled = visible;
        // Sends only when the reported state differs from the last one sent. For example, ordinal
        // 1 with visible false sends "AppLifecycleState.inactive", and a later call that again
        // maps to INACTIVE sends nothing.
        if (reportedState != (AppLifecycleState) this.handlers) {
            String message = "AppLifecycleState." + reportedState.name().toLowerCase(Locale.ROOT);
            ((StateMessageChannel) this.options).send(message, null);
            this.handlers = reportedState;
        }
    }

    /**
     * Each record is active only when both its own enabled flag and isEnabled are true. A record
     * whose active flag changes notifies its dispatcher's back-callback observer when both the
     * dispatcher and the observer exist.
     */
    public final void updateActiveState(boolean isEnabled) {
        this.enabled = isEnabled;
        for (CallbackRecord callbackRecord : (ArrayList<CallbackRecord>) this.target) {
            boolean active = callbackRecord.enabled && isEnabled;
            if (callbackRecord.active != active) {
                callbackRecord.active = active;
                BackNavigationDispatcher backNavigationDispatcher = callbackRecord.dispatcher;
                if (backNavigationDispatcher != null) {
                    BackCallbackObserver observer = backNavigationDispatcher.backCallbacks;
                    if (observer != null) {
                        observer.notifyChanged();
                    }
                }
            }
        }
    }

    /**
     * Removing a method name that is not registered leaves the map unchanged.
     */
    public final void unregisterMethod(String method) {
        ((LinkedHashMap) this.handlers).remove(method);
    }
}
