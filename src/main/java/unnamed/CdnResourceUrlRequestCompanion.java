/*
 * Returns the single shared CdnResourceUrlRequestSerializer instance.
 */
package unnamed;

public final class CdnResourceUrlRequestCompanion {
    public final ValueSerializer serializer() {
        return CdnResourceUrlRequestSerializer.INSTANCE;
    }
}
