/*
 * Continuation frame that resumes getCallInfoById on the RingCallMediaSource it was created for.
 */
package unnamed;

public final class ResultContinuation3 extends Continuation2 {
    public final RingCallMediaSource router;
    public Object value;
    public int label;
    public String tag;

    public ResultContinuation3(RingCallMediaSource ringCallMediaSource, Continuation2 continuation2) {
        super(continuation2);
        this.router = ringCallMediaSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.label |= Integer.MIN_VALUE;
        return this.router.getCallInfoById(null, this);
    }
}
