/*
 * Base for coroutine lambda frames; it records their parameter count for getArity.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class LambdaBase extends ContinuationFrame implements HasArity {
    private final int arity;

    public LambdaBase(int arity, Continuation continuation) {
        super(continuation);
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        // A frame with no completion is rendered by LambdaRenderer; once it has a completion, it
        // uses the inherited text.
        if (getCompletion() == null) {
            return LambdaRenderer.render(this);
        }
        return super.toString();
    }
}
