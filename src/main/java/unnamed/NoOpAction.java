/*
 * A shared instance whose zza method does nothing, for callers that need an h9e.
 */
package unnamed;

public final class NoOpAction implements h9e {

    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void zza() {}
}
