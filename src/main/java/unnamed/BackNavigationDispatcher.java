/*
 * Tracks back-press callbacks for a host and hands them to a shared CallbackRegistry, which holds
 * the active priority, the active callback and the progress state. Each add first puts the
 * callback into pendingCallbacks, so a callback that was already added is not registered again.
 * When a back gesture starts, handleBackStarted takes over the registry only if no priority is
 * active. It looks up the priority -1 callback, lets that callback's fragment manager finish
 * animating fragments and queue a transition, and then publishes the gesture's progress to the
 * registry state.
 */
package unnamed;

import android.util.Log;

import java.util.LinkedHashSet;

public final class BackNavigationDispatcher {
    public final PacketObserver host;
    public final CallbackRegistry backCallbacks;
    public final LinkedHashSet enabledCallbacks;
    public final LinkedHashSet pendingCallbacks;

    public BackNavigationDispatcher(PacketObserver host) {
        this.host = host;
        this.backCallbacks = new CallbackRegistry();
        new LinkedHashSet();
        this.enabledCallbacks = new LinkedHashSet();
        this.pendingCallbacks = new LinkedHashSet();
    }

    /**
     * Registers with priority -1. The set's add returns false for a callback that is already
     * present, so adding the same callback twice registers it once.
     */
    public final void addCallback(BackCallback callback) {
        if (this.pendingCallbacks.add(callback)) {
            this.backCallbacks.register(this, callback, -1);
        }
    }

    /**
     * Only priorities 0 and 1 are accepted. Any other value is reported as an error and nothing is
     * registered; for example, priority 2 reports a message with 2 in it and returns.
     */
    public final void addCallbackWithPriority(BackCallbackBase callback, int priority) {
        if (priority != 1 && priority != 0) {
            ErrorReporter.reportError(StringFormat.concat(priority, "Unsupported priority value: "));
            return;
        }
        if (this.pendingCallbacks.add(callback)) {
            this.backCallbacks.register(this, callback, priority);
        }
    }

    public final void handleBackStarted(BackCallback callback, BackEvent backEvent) {
        CallbackRegistry registry = this.backCallbacks;
        // A nonzero activePriority means a gesture is already being handled, so this call does
        // nothing.
        if (registry.activePriority == 0) {
            FragmentBackCallback fragmentCallback = registry.callbackForPriority(-1);
            registry.fragmentCallback = fragmentCallback;
            registry.activePriority = -1;
            registry.activeCallback = callback;
            // With a null event the registry is still taken over, but no fragment work runs and no
            // progress is published.
            if (backEvent != null) {
                if (fragmentCallback != null) {
                    FragmentManager fragmentManager = (FragmentManager) fragmentCallback.owner.fragmentManager;
                    if (FragmentManager.isLoggingEnabled(3)) {
                        Log.d("FragmentManager", "handleOnBackStarted. PREDICTIVE_BACK = true fragment manager " + fragmentManager);
                    }
                    fragmentManager.endAnimatingAwayFragments();
                    fragmentManager.enqueueAction(new FragmentTransitionRunner(fragmentManager), false);
                }
                StateHolder state = registry.state;
                BackProgressState progressState = new BackProgressState(backEvent);
                state.updateState(null, progressState);
            }
        }
    }
}
