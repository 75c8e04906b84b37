/*
 * Suspension state for ShadowUpdater.reconcileDevices. invokeSuspend records the resumed value,
 * sets the sign bit of stateBits and re-enters reconcileDevices with itself as the last argument
 * and null for the other two.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ResumableFetcher extends Continuation2 {
    public ReconcileSource source;
    public String text;
    public HashMap map;
    public Set set;
    public ReconcileTarget target;
    public Iterable iterable;
    public Collection collection;
    public Iterator outerIterator;
    public Iterator innerIterator;
    public Object outerItem;
    public Object innerItem;
    public ReconcileEntry entry;
    public ReconcileRecord record;
    public int index;
    public int count;
    public int innerIndex;
    public int innerCount;
    public Object result;
    public Object resultBits;
    public int stateBits;

    public final ShadowUpdater owner;

    public ResumableFetcher(ShadowUpdater owner, Continuation2  $completion) {
        super($completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // The resumed value goes into resultBits; the result field is not written here.
        this.resultBits = $result;
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.reconcileDevices(null, null, this);
    }
}
