/*
 * Returns the single shared JoyChatResponseSerializer instance for this type.
 */
package unnamed;

public final class JoyChatResponseCompanion {
    public final KSerializer serializer() {
        return JoyChatResponseSerializer.INSTANCE;
    }
}
