/*
 * Lazily supplies one of three container dependencies, chosen by a fixed index and fetched from
 * its holder only when invoke runs.
 */
package unnamed;

/**
 * Provides one of the container's dependencies, selected by index.
 */
public final class ServiceProvider implements KeyProvider {
    public final int index;
    public final ResourceHandle container;

    public ServiceProvider(ResourceHandle container, int index) {
        this.index = index;
        this.container = container;
    }
    
    @Override
    public final Object invoke() {
        // Index 0 gives chunkResults and 1 gives surfaceManager; any other value, negative ones
        // included, falls through to session.
        return switch (index) {
            case 0 -> container.chunkResults.get();
            case 1 -> container.surfaceManager.get();
            default -> container.session.get();
        };
    }
}
