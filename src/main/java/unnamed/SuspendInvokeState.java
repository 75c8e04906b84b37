/*
 * Continuation for CompositionRenderer.awaitRender. invokeSuspend stores the result, sets the sign
 * bit of label and calls awaitRender again with null and this object.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendInvokeState extends Continuation2 {

    public Object result;

    public int label;

    @Override
    public final Object invokeSuspend(Object ignored) {
        this.result = ignored;
        this.label |= Integer.MIN_VALUE;
        return CompositionRenderer.awaitRender(null, this);
    }

    public SuspendInvokeState(Continuation continuation) {
        super(continuation);
    }
}
