/*
 * Companion hook that returns the single shared serializer for the status type.
 */
package unnamed;

public final class StatusCompanion {

    public final xa7 serializer() {
        return StatusSerializer.INSTANCE;
    }
}
