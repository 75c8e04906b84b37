/*
 * Continuation for a suspended prepareSource call: it stores the resumed value, sets label's top
 * bit and re-enters prepareSource with itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class PrepareSourceContinuation extends lv2 {
    public int label;
    public FrameTimestamp request;
    public Object result;
    public BaseSessionInfo owner;

    public PrepareSourceContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit tells prepareSource that this frame is being resumed rather than freshly
        // created.
        this.label |= 0x80000000;
        return SourceUtils.prepareSource(null, null, this);
    }
}
