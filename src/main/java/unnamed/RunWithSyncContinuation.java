package unnamed;

/**
 * Continuation state for {@link RelayMediaSource#runWithSync}.
 */
public final class RunWithSyncContinuation extends Continuation2 {

    public Object result;                // $result
    public final RelayMediaSource outer; // this$0
    public int flags;                    // label, with the 0x80000000 resume bit

    // Locals kept across suspension points
    public Mutex session;
    public int offset;
    public int count;
    public int limit;
    public AvFrame buffer;
    public Object state;

    public RunWithSyncContinuation(RelayMediaSource outer, Continuation2 continuation) {
        super(continuation);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit on the label marks this as a resumption of a suspended runWithSync
        // call.
        this.flags |= 0x80000000;
        // Re-enters runWithSync with this object as its continuation, so the saved fields carry
        // the call's locals.
        return outer.runWithSync(null, null, 0, (Continuation2) this);
    }
}
