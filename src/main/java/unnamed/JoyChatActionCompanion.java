/*
 * Returns the single shared JoyChatActionSerializer instance for this type.
 */
package unnamed;

public final class JoyChatActionCompanion {
    public final KSerializer serializer() {
        return JoyChatActionSerializer.INSTANCE;
    }
}
