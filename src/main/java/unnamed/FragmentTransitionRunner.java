/*
 * Runs a back-stack pop for a TransitionManager, first marking the fragments of the chosen
 * back-stack record as transitioning. popBackStack fills list and list2, and its result is what
 * matches returns. When the manager has pending listeners and the pop produced records, the
 * fragments of those records are gathered into an ordered set before the listeners are walked; a
 * non-null listener is reported through ErrorLogger.unsupported and makes the method return false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class FragmentTransitionRunner implements ListMatcher
{
    public final TransitionManager manager;
    
    public FragmentTransitionRunner(final TransitionManager manager) {
        this.manager = manager;
    }
    
    @Override
    public boolean matches(final ArrayList list, final ArrayList list2) {
        final TransitionManager manager = this.manager;
        final ArrayList m = manager.pendingListeners;
        // The record picked by ListUtils.elementFromEnd(1, backStack) is stored as the
        // transitioning record before the pop, and its ops are the ones whose fragments get
        // mTransitioning set.
        manager.transitioningRecord = (BackStackRecord)ListUtils.elementFromEnd(1, manager.backStack);
        final Iterator<TransitionRecord> iterator = manager.transitioningRecord.ops.iterator();
        while (iterator.hasNext()) {
            final FragmentHolder b = iterator.next().fragment;
            if (b != null) {
                b.mTransitioning = true;
            }
        }
        // list2 holds Boolean values kept in step with list, as the read of list2 at index
        // list.size() - 1 below relies on.
        final boolean q = this.manager.popBackStack(-1, 0, list, list2);
        if (!m.isEmpty() && list.size() > 0) {
            ((Boolean) list2.get(list.size() - 1)).booleanValue();
            // A LinkedHashSet drops fragments shared by several records while keeping the order
            // they were first seen.
            final LinkedHashSet<Object> set = new LinkedHashSet<Object>();
            final Iterator<Object> iterator2 = list.iterator();
            while (iterator2.hasNext()) {
                set.addAll(TransitionManager.fragmentsOf((BackStackRecord)iterator2.next()));
            }
            final Iterator<Object> iterator3 = m.iterator();
            while (iterator3.hasNext()) {
                if (iterator3.next() != null) {
                    ErrorLogger.unsupported();
                    return false;
                }
                final Iterator<Object> iterator4 = set.iterator();
                if (!iterator4.hasNext()) {
                    continue;
                }
                iterator4.next();
                throw null;
            }
        }
        return q;
    }
}
