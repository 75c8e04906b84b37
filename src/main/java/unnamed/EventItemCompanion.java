/*
 * Returns the shared EventItemSerializer instance.
 */
package unnamed;

public final class EventItemCompanion {
    public final KSerializer serializer() {
        return EventItemSerializer.INSTANCE;
    }
}
