/*
 * Acts as a KeyProvider whose id picks which of the source's three providers invoke reads. Each
 * call asks that provider again; nothing is cached here.
 */
package unnamed;

public final class IndexedProviderLambda implements KeyProvider {
    public final int id;
    public final TransformSource param;

    public IndexedProviderLambda(TransformSource source, int id) {
        this.id = id;
        this.param = source;
    }

    @Override
    public final Object invoke() {
        int id = this.id;
        TransformSource source = this.param;
        Object result;
        // 0 gives the session, 1 the callbacks, and any other id the chunk result.
        switch (id) {
            case 0:
                result = (SurfaceSession) source.sessionProvider.get();
                break;
            case 1:
                result = (SurfaceCallbacks) source.callbacksProvider.get();
                break;
            default:
                result = (ChunkResult) source.chunkProvider.get();
        }
        return result;
    }
}
