/*
 * Holds a token string and its expiresAt value, set by a constructor that takes a bitmask of the
 * fields seen.
 */
package unnamed;

@mka
public final class TimedToken {

    public final String token;
    public final long expiresAt;
    public static final TimedTokenCompanion Companion = new TimedTokenCompanion();

    public TimedToken(int seen, String token, long expiresAt) {
        // Both bits 0 and 1 must be set. For example, seen of 1 gives 3 & 1 = 1, so wxd.d is
        // called with the descriptor and the constructor ends in an exception.
        if (3 != (3 & seen)) {
            wxd.d(seen, 3, TimedTokenSerializer.INSTANCE.d());
            throw null;
        } else {
            this.token = token;
            this.expiresAt = expiresAt;
        }
    }
}
