/*
 * Keeps the suspended state of RelayMediaSource.applyAudioConfig from one step to the next.
 * invokeSuspend records the resumed result, sets the sign bit of flags and calls applyAudioConfig
 * again with this continuation, while the other fields keep values between steps.
 */
package unnamed;

public final class ContinuationWithSession extends ContinuationImpl {
    public PtsMode session;
    public boolean flag;
    public Object result;
    public int flags;
    public Object input;
    public Mutex request;
    public Object stash;
    public final RelayMediaSource owner;

    public ContinuationWithSession(RelayMediaSource relayMediaSource, ContinuationImpl continuation) {
        super(continuation);
        this.owner = relayMediaSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.applyAudioConfig(null, null, null, false, this);
    }
}
