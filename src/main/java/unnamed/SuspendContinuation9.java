/*
 * Resumption state for RelayChannel.sendMedia. On resume it stores the result, sets the sign bit
 * of flags, and calls sendMedia again with a null first argument and itself as the continuation.
 */
package unnamed;

public final class SuspendContinuation9 extends Continuation2 {

    public int flags;
    public final RelayChannel owner;
    public Object invokeResult;
    public EncodedPacket result;

    public SuspendContinuation9(RelayChannel owner, Continuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object invokeResult) {
        this.invokeResult = invokeResult;
        this.flags |= Integer.MIN_VALUE;
        return owner.sendMedia(null, this);
    }
}
