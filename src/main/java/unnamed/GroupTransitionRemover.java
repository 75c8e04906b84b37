/*
 * Listener that, when a transition is removed, drops it from the list kept for the host's
 * container in a shared map and then unregisters itself, so it fires at most once per transition.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;

public final class GroupTransitionRemover extends TransitionListenerBase {
    public final TransitionHost host;
    public final ArrayMap2 transitionsByParent;

    public GroupTransitionRemover(TransitionHost host, ArrayMap2 transitionsByParent) {
        this.host = host;
        this.transitionsByParent = transitionsByParent;
    }

    @Override
    public final void onTransitionRemoved(TransitionInfo transition) {
        ViewGroup container = this.host.container;
        // A list must already be stored under this container before this method runs.
        ArrayList list = (ArrayList) this.transitionsByParent.get(container);
        list.remove(transition);
        transition.removeListener(this);
    }
}
