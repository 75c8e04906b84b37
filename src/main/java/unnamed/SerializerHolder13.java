/*
 * Returns one shared serializer instance from its single accessor.
 */
package unnamed;

public final class SerializerHolder13 {

    public final KSerializer serializer() {
        return SerializerInstances.INSTANCE;
    }
}
