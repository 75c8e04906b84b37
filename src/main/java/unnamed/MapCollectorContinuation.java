/*
 * Suspended-call state for DownloadContext.collect. invokeSuspend stores the resumed value, sets
 * the sign bit of stateBits and re-enters collect with this object, passing null for the other
 * argument.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapCollectorContinuation extends Continuation2 {
    public Set keys;
    public Map map;
    public Iterator iterator;
    public PendingEntry entry;
    public int index;
    public Object result;
    public int stateBits;

    public final DownloadContext owner;

    public MapCollectorContinuation(DownloadContext owner, Continuation2 $completion) {
        super($completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.stateBits |= Integer.MIN_VALUE;
        return DownloadContext.collect(this.owner, null, this);
    }
}
