/*
 * DataStore in which every operation throws NotImplementedError. An instance can be constructed
 * and passed around, but any call on it fails at once.
 */
package unnamed;

import java.util.Set;

import kotlin.coroutines.Continuation;

public final class UnimplementedStore implements DataStore {
    /**
     * config is ignored; the constructor does nothing and cannot fail.
     */
    public UnimplementedStore(DataStoreConfig config) {
    }

    @Override
    public final void register(ChannelHandlerHost listener){
        // Throws before touching listener, so nothing is ever registered.
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final Object sync(Continuation continuation){
        // The error is thrown directly from the call, not delivered through the continuation, so
        // the continuation is never resumed. The same holds for every method here that takes one.
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final Object flush(Continuation continuation) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final Object close(Continuation continuation){
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final Object get(StoreKey key) {
        // No value is ever returned, not even null for an absent key.
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final Object put(StoreValue value, Continuation deviceTaskCoroutine) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final Object remove(StoreKey key) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final Object clear(Continuation continuation){
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final Object fetch(StateFetchCollector collector) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final Object update(String namespace, String id, Continuation namespaceState) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final Object fetchDevices(Set ids, DeviceTaskCoroutine deviceTaskCoroutine){
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    /**
     * size gives no count, so callers cannot probe the store even for emptiness.
     */
    @Override
    public final Object size() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }
}
