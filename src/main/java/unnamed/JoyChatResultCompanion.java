/*
 * Returns the single shared JoyChatResultSerializer instance for this type.
 */
package unnamed;

public final class JoyChatResultCompanion {
    public final KSerializer serializer() {
        return JoyChatResultSerializer.INSTANCE;
    }
}
