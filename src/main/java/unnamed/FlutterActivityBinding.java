/*
 * Holds an Activity together with its lifecycle, which is wrapped in a HiddenLifecycleReference,
 * and keeps sets of listeners by kind. Only the permission-result and activity-result sets have
 * add and remove methods here; the other sets are reachable as public fields.
 */
package unnamed;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

import java.util.HashSet;

public final class FlutterActivityBinding implements xx {

    public final Activity activity;
    public final HiddenLifecycleReference lifecycleReference;
    /**
     * Because these are HashSets, adding the same listener twice keeps one copy, removing an
     * absent one does nothing, and listeners have no defined order.
     */
    public final HashSet requestPermissionsListeners = new HashSet();
    public final HashSet activityResultListeners = new HashSet();
    public final HashSet newIntentListeners = new HashSet();
    public final HashSet userLeaveHintListeners = new HashSet();
    public final HashSet SavedStateListeners;

    public FlutterActivityBinding(Activity activity, kj7 lifecycle) {
        new HashSet<>();
        this.SavedStateListeners = new HashSet();
        this.activity = activity;
        // The lifecycle passed in is not stored directly; only the HiddenLifecycleReference built
        // from it is kept.
        this.lifecycleReference = new HiddenLifecycleReference(lifecycle);
    }

    public final void addRequestPermissionsResultListener(jh9 listener) {
        requestPermissionsListeners.add(listener);
    }

    public final void removeRequestPermissionsResultListener(jh9 listener) {
        requestPermissionsListeners.remove(listener);
    }

    public final void addActivityResultListener(hh9 listener) {
        activityResultListeners.add(listener);
    }

    public final void removeActivityResultListener(hh9 listener) {
        activityResultListeners.remove(listener);
    }

}
