/*
 * Attach-state listener whose behaviour is picked by kind. Kind 1 acts on attach: it unregisters
 * itself from the target view, so it fires once, and then runs ViewAttachSupport.dispatchAttached.
 * Kind 0 and every other kind act on detach: they remove the target's global layout listener and
 * then unregister from the view.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.WeakHashMap;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    public final int kind;

    /**
     * A View for kind 1, a LayoutWatcher for kind 0 and a LayoutTracker for other kinds; the casts
     * in the callbacks depend on this match.
     */
    public final Object target;

    public ViewAttachListener(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    private final void handleViewAttached(View view) {
    }

    private final void handleViewDetached(View view) {
    }

    private final void handleViewReset(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                View targetView = (View) this.target;
                targetView.removeOnAttachStateChangeListener(this);
                // Touches the registry so that it is initialised first.
                WeakHashMap views = ViewRegistry.views;
                ViewAttachSupport.dispatchAttached(targetView);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 0:
                LayoutWatcher watcher = (LayoutWatcher) this.target;
                ViewTreeObserver watcherObserver = watcher.viewTreeObserver;
                if (watcherObserver != null) {
                    // A ViewTreeObserver that is no longer alive throws when used, so the view's
                    // current observer is fetched and stored before the listener is removed.
                    if (!watcherObserver.isAlive()) {
                        watcher.viewTreeObserver = view.getViewTreeObserver();
                    }
                    watcher.viewTreeObserver.removeGlobalOnLayoutListener(watcher.globalLayoutListener);
                }
                // Unregistering here means later detaches of the same view do not repeat the
                // removal.
                view.removeOnAttachStateChangeListener(this);
                return;
            case 1:
                return;
            default:
                LayoutTracker tracker = (LayoutTracker) this.target;
                ViewTreeObserver trackerObserver = tracker.viewTreeObserver;
                // Same steps as for kind 0, applied to a LayoutTracker.
                if (trackerObserver != null) {
                    if (!trackerObserver.isAlive()) {
                        tracker.viewTreeObserver = view.getViewTreeObserver();
                    }
                    tracker.viewTreeObserver.removeGlobalOnLayoutListener(tracker.globalLayoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
        }
    }
}
