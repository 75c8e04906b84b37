/*
 * Continuation state for a suspending Client call. invokeSuspend stores the resumed result, sets
 * the sign bit of label and re-enters Client.handleSuspend with itself, so the call's state
 * machine picks up where it stopped.
 */
package unnamed;

public final class ContinuationWrapper5 extends Continuation2 {
    public String savedString;
    public int label;
    public Object result;
    public final Client client;

    public ContinuationWrapper5(Client client, Continuation2 completion) {
        super(completion);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return Client.handleSuspend(this.client, null, this);
    }
}
