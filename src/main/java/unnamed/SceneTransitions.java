/*
 * Starts delayed transitions on view groups. A laid-out group is marked pending, and a clone of
 * the given or default transition captures current values. Transitions already running on the
 * group are paused, and a listener on attach-state and pre-draw events carries the clone on.
 * Running transitions are kept per thread in a weakly held map.
 */
package unnamed;

import android.view.ViewGroup;

import com.birdfy.smarthome.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public abstract class SceneTransitions {
    public static final ArrayList PENDING_TRANSITIONS = new ArrayList<>();
    public static final DefaultPipeline DEFAULT_TRANSITION = new DefaultPipeline();
    public static final ThreadLocal RUNNING_TRANSITIONS = new ThreadLocal<>();

    /**
     * Each thread has its own map; if none was stored yet or the garbage collector cleared it, an
     * empty map is made, stored and returned.
     */
    public static ViewTransitionMap getRunningTransitions() {
        ThreadLocal threadLocal = RUNNING_TRANSITIONS;
        WeakReference weakReference = (WeakReference)threadLocal.get();
        ViewTransitionMap transitions;
        if (weakReference != null) {
            transitions = (ViewTransitionMap)weakReference.get();
            if (transitions != null) {
                return transitions;
            }
        }

        transitions = new ViewTransitionMap(0);
        threadLocal.set(new WeakReference<>(transitions));
        return transitions;
    }

    public static void beginDelayedTransition(final ViewGroup viewGroup, final SceneTransition transition) {
        // A group already listed as pending is ignored, so repeated calls schedule no second
        // transition.
        if (!SceneTransitions.PENDING_TRANSITIONS.contains(viewGroup)) {
            final WeakHashMap viewStates = ViewStates.entries;
            // Groups not yet laid out get nothing, not even a pending entry.
            if (viewGroup.isLaidOut()) {
                SceneTransitions.PENDING_TRANSITIONS.add(viewGroup);
                SceneTransition base;
                if (transition == null) {
                    base = SceneTransitions.DEFAULT_TRANSITION;
                } else {
                    base = transition;
                }
                // The listener holds this clone rather than the passed or default transition.
                final SceneTransition clone = base.clone();
                final ArrayList list = (ArrayList)getRunningTransitions().get(viewGroup);
                if (list != null && list.size() > 0) {
                    final Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ((SceneTransition)iterator.next()).pause(viewGroup);
                    }
                }
                if (clone != null) {
                    clone.captureValues(viewGroup, true);
                }
                // The listener is registered only when the group has no current-scene tag;
                // otherwise the scene change is reported.
                if (viewGroup.getTag(R.id.transition_current_scene) == null) {
                    viewGroup.setTag(R.id.transition_current_scene, null);
                    if (clone != null) {
                        final PendingTransitionListener listener = new PendingTransitionListener();
                        listener.transition = clone;
                        listener.sceneRoot = viewGroup;
                        viewGroup.addOnAttachStateChangeListener(listener);
                        viewGroup.getViewTreeObserver().addOnPreDrawListener(listener);
                    }
                    return;
                }
                SceneErrors.reportSceneChange();
            }
        }
    }
}
