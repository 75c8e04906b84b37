/*
 * Holds what a suspending trimTrailingNulBytes call keeps between suspensions; invokeSuspend
 * stores the resumed value, then calls that function again with null, null, 0 and this
 * continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ByteChunkContinuation extends Continuation2 {
    /**
     * Apart from suspendFlags, none of these fields is read in this class.
     */
    public int count;
    public Object result;
    public byte[] buffer;
    public int offset;
    public int suspendFlags;
    public ParseState owner;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the continuation as resumed before re-entering the suspend function.
        this.suspendFlags |= Integer.MIN_VALUE;
        return NetViewRtspClient$ParseState$Companion.trimTrailingNulBytes(null, null, 0, this);
    }

    public ByteChunkContinuation(Continuation<? super Integer> continuation) {
        super(continuation);
    }
}
