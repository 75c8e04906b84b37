/*
 * Keeps a container's layout suppressed while a transition runs: resuming suppresses it, pausing
 * and cancelling release it, and ending releases it unless a cancel already did, then removes this
 * listener from the transition.
 */
package unnamed;

import android.view.ViewGroup;

public final class ContainerVisibilityListener extends TransitionCallbacks {
    public final ViewGroup container;
    public boolean suspended;

    public ContainerVisibilityListener(ViewGroup containerView) {
        this.container = containerView;
        this.suspended = false;
    }

    @Override
    public final void onPaused() {
        LayoutSuppression.setSuppressed(this.container, false);
    }

    @Override
    public final void onEnded(TransitionHandle transition) {
        // A cancel sets suspended, so the end that follows skips a second release.
        if (!this.suspended) {
            LayoutSuppression.setSuppressed(this.container, false);
        }
        transition.removeListener(this);
    }

    @Override
    public final void onCancelled() {
        LayoutSuppression.setSuppressed(this.container, false);
        this.suspended = true;
    }

    @Override
    public final void onResumed() {
        LayoutSuppression.setSuppressed(this.container, true);
    }
}
