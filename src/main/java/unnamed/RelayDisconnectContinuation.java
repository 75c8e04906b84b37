/*
 * Suspension state for RelayChannel.disconnect. invokeSuspend stores the resumed result, sets the
 * sign bit of label to mark a resumption, and calls disconnect again with itself.
 */
package unnamed;

public final class RelayDisconnectContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RelayChannel relayChannel;

    public RelayDisconnectContinuation(RelayChannel relayChannel, ContinuationImpl continuation) {
        super(continuation);
        this.relayChannel = relayChannel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.relayChannel.disconnect(this);
    }
}
