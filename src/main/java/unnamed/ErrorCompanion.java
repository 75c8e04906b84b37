/*
 * Companion hook that returns the single shared serializer for the error type.
 */
package unnamed;

public final class ErrorCompanion {

    public final xa7 serializer() {
        return ErrorSerializer.INSTANCE;
    }
}
