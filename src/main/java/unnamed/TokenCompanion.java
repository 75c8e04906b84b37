/*
 * Companion hook that returns the single shared serializer for the token type.
 */
package unnamed;

public final class TokenCompanion {

    public final xa7 serializer() {
        return TokenSerializer.INSTANCE;
    }
}
