/*
 * Holds the locals of a suspended RelayMediaSource.connect4 call. On resume it stores the result,
 * marks resumeFlags and re-enters connect4, passing itself.
 */
package unnamed;

public final class ContinuationForGate extends lv2 {
    public Object result;
    public int resumeFlags;
    public PlaybackAction source;
    public ConnectionJob sink;
    public MediaConnection handle;
    public Object pending;
    public ku0 node;
    public final RelayMediaSource this$0;

    public ContinuationForGate(RelayMediaSource relayMediaSource, lv2 continuation) {
        super(continuation);
        this.this$0 = relayMediaSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Integer.MIN_VALUE sets only the top bit and leaves the low bits of resumeFlags
        // unchanged.
        this.resumeFlags |= Integer.MIN_VALUE;
        return this.this$0.connect4(null, null, this);
    }
}
