/*
 * Routes a root-view change, given as a view and a flag, to one of two integrations chosen by
 * kind. Kind 0 hands the view and flag to a RootViewTracker. Any other kind looks up the view's
 * Window and adds or removes the integration's touch callback in that window's callback list,
 * according to the flag.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ViewChangeListener {

    public final int kind;
    public final ViewIntegration target;

    public ViewChangeListener(ViewIntegration target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onViewChanged(View view, boolean z) {
        ViewIntegration target = this.target;
        switch (kind) {
            case 0:
                RootViewTracker tracker = (RootViewTracker) target;
                view.getClass();
                tracker.e(view, z);
                if (tracker.Z && tracker.A()) {
                    tracker.w.Y.getClass();
                    return;
                }
                return;
            default:
                TouchActivityIntegration integration = (TouchActivityIntegration) target;
                TouchCallback x = integration.x;
                view.getClass();
                try {
                    Window window = ViewWindowResolver.a(view);
                    // Views with no resolvable window are skipped.
                    if (window != null) {
                        // Adding checks contains first, so repeated true events register the
                        // callback only once; false removes it.
                        if (z) {
                            KSerializerLike y = WindowCallbacks.y;
                            if (!((CopyOnWriteArrayList) ObjectUtils.f(window).w).contains(x)) {
                                ((CopyOnWriteArrayList) ObjectUtils.f(window).w).add(x);
                            }
                        } else {
                            KSerializerLike y = WindowCallbacks.y;
                            ((CopyOnWriteArrayList) ObjectUtils.f(window).w).remove(x);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure during the window lookup or the list change is caught and passed
                    // to StringFormat.A with a message and integration.g.E, so it does not escape
                    // onViewChanged.
                    StringFormat.A("PostHogTouchActivityIntegration root view changed failed: ",
                        e, '.', integration.g.E);
                }
        }
    }
}
