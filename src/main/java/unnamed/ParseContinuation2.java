/*
 * Saves the state for a suspended CompositionRenderer.renderFrame call, and resumes that call by
 * passing itself back in.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ParseContinuation2 extends Continuation2 {
    public ParseState parseState;

    public long durationMs;

    public long startMs;

    public Object result;

    public int resumeLabel;

    public ParseContinuation2(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit is set on resumeLabel while its lower bits are kept, and renderFrame is then
        // re-entered with placeholder arguments and this frame.
        this.resumeLabel |= Integer.MIN_VALUE;
        return CompositionRenderer.renderFrame(null, 0L, this);
    }
}
