/*
 * Keeps what getLayers needs when it is resumed: the incoming result, a label in flags, and the
 * name and tag values.
 */
package unnamed;

/**
 * Continuation state for {@link Client#getLayers}.
 */
public final class ScopeContinuation extends Continuation2 {

    public Object result;
    public final Client owner;
    public String name;
    public String tag;
    public int flags;

    public ScopeContinuation(Client owner, Continuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit marks flags as a resumed state.
        this.flags |= 0x80000000;
        return Client.getLayers(owner, (Credentials) null, (Continuation2) this);
    }
}
