/*
 * Mutable session fields with a static slot for one shared instance.
 */
package unnamed;

public final class SessionState2 {
    public static SessionState2 instance;
    public String sessionId;
    public String userId;
    public long timestamp;
    public boolean active;
    public String token;

    public final String getSessionIdIfEnabled() {
        // FeatureGate is consulted only after AppContext reports initialization; otherwise the
        // method returns null.
        if ((AppContext.initialized.get() && FeatureGate.isEnabled()) == false) {
            return null;
        }
        return sessionId;
    }
}
