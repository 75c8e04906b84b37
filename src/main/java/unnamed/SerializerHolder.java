/*
 * Returns the KSerializer held by NightVisionMode's cached serializer delegate.
 */
package unnamed;

public final class SerializerHolder {
    public final KSerializer serializer() {
        return (KSerializer) NightVisionMode.$cachedSerializer$delegate.getValue();
    }
}
