/*
 * Suspension state for PendingMessageLoader.load. Its public fields keep that function's locals
 * alive across suspension points, and label records where execution resumes. On resumption,
 * invokeSuspend stores the delivered result and calls load again with this object as its
 * continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class StateMachineContinuation2 extends ContinuationImpl {
    public ProxyInfo proxyInfo;
    public String name;
    public ValueHolder holder;
    public Object result;
    public int label;
    public ResourceLoader loader;
    public HttpRequest session;
    public ActionHost client;
    public ValueHolder pendingA;
    public ValueHolder pendingB;

    @Override
    public final Object invokeSuspend(Object o) {
        result = o;
        // Flags the call as a resumption of the suspended function
        label |= 0x80000000;
        // The four leading arguments are null because load is expected to read its state back from
        // this object's fields instead.
        return PendingMessageLoader.load(null, null, null, null, this);
    }

    public StateMachineContinuation2(Continuation continuation) {
        super(continuation);
    }
}
