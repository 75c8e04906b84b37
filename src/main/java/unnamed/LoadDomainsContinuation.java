/*
 * Holds the suspended state of DomainRemoteLoader.loadDomains between resumptions. invokeSuspend
 * stores the resumed value, sets the sign bit of label to mark a resumed call, and re-enters
 * loadDomains with this continuation.
 */
package unnamed;

public final class LoadDomainsContinuation extends Continuation2 {
    public String key;
    public JsonSerializerProvider request;
    public Object result;
    public int label;
    public final DomainRemoteLoader owner;

    public LoadDomainsContinuation(DomainRemoteLoader loader, Continuation2 c) {
        super(c);
        owner = loader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.loadDomains(null, this);
    }
}
