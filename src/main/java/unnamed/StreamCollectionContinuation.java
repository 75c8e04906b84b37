/*
 * Holds the locals of a suspended PriorityHolder.dispatchEach call. On resume it stores the
 * result, sets the top bit of resumeFlags and re-enters dispatchEach, passing itself.
 */
package unnamed;

import java.util.Iterator;

import kotlin.coroutines.Continuation;

public final class StreamCollectionContinuation extends lv2 {
    public int resumeFlags;
    public Handler3 collector;
    public DeviceInfo source;
    public Iterator iterator;
    public int stateIndex;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeFlags |= Integer.MIN_VALUE;
        return PriorityHolder.dispatchEach(null, null, this);
    }

    public StreamCollectionContinuation(Continuation continuation) {
        super(continuation);
    }
}
