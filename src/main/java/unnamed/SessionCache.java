/*
 * Decodes a stored session holder from JSON and checks whether its expiry is stale. The expiry
 * comes from the session's primary detail, otherwise its fallback detail, otherwise 0, and is
 * compared with the current time. A stale holder is rebuilt by passing each of its three cache
 * entries and its session through transform lambdas; a fresh one is returned as decoded.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public final class SessionCache {
    public static ValueHolder loadSession(String content) {
        JsonFormat jsonSerializer = ValueHolder.json;
        jsonSerializer.getClass();
        // A parse failure surfaces from decodeFromString, before any expiry check is made.
        ValueHolder decoded = (ValueHolder) jsonSerializer.decodeFromString(ValueHolder.Companion.serializer(), content);

        decoded.getClass();

        ReentrantLock lock = RandomIdGenerator.lock;
        long now = RandomIdGenerator.now(true);

        SessionInfo sessionInfo = decoded.session;
        long expiryTimestamp;

        // Primary expiry first, then the fallback one, else 0
        session:
        {
            if (sessionInfo != null) {
                ExpiryInfo expiry = sessionInfo.primary;
                if (expiry != null) {
                    ExpiryDetail detail = expiry.detail;
                    if (detail != null) {
                        Long expiresAt = detail.expiresAt;
                        if (expiresAt != null) {
                            expiryTimestamp = expiresAt;
                            break session;
                        }
                    }
                }

                ExpiryInfo fallback = sessionInfo.fallback;
                if (fallback != null) {
                    ExpiryDetail detail = fallback.detail;
                    if (detail != null) {
                        Long expiresAt = detail.expiresAt;

                        // Once the fallback has a detail, its value decides the expiry, and a null
                        // value inside that detail gives 0.
                        expiryTimestamp = expiresAt == null ? 0 : expiresAt;

                        break session;
                    }
                }
            }
            expiryTimestamp = 0;
        }

        // Rebuild the holder once the expiry lies more than 30 minutes in the past
        if (now - expiryTimestamp * 1000 > 1800000L) {
            Transform sessionTransform = new SessionLambda(25);
            // Constant default-argument masks: both checks leave the transforms in place
            if ((1 & 4) != 0) {
                sessionTransform = null;
            }
            CacheEntries entries = decoded.entries;
            entries.getClass();
            Transform firstTransform = new SessionLambda(26);
            Transform secondTransform = new SessionLambda(27);
            Transform defaultThirdTransform = new SessionLambda(28);
            Transform thirdTransform = null;
            if ((1 & 8) == 0) {
                thirdTransform = defaultThirdTransform;
            }
            entries.getClass();
            // Each of the three entries goes through its own lambda, and the third falls back to
            // CacheLambda(23) only if its transform were null.
            CacheEntry first = (CacheEntry) firstTransform.invoke(entries.first);
            CacheEntry second = (CacheEntry) secondTransform.invoke(entries.second);
            CacheEntry third = (CacheEntry) (thirdTransform == null ? new CacheLambda(23) : thirdTransform).invoke(entries.third);
            CacheEntries refreshed = new CacheEntries(first, second, third);
            SessionInfo session = (SessionInfo) (sessionTransform != null ? sessionTransform.invoke(sessionInfo) : sessionInfo);
            // The rebuilt holder gets the transformed entries and session plus the int 4; it
            // replaces the decoded holder, which is not modified.
            return new ValueHolder(refreshed, session, 4);
        }

        return decoded;
    }

    public final KSerializer serializer() {
        return SessionCacheSerializer.INSTANCE;
    }
}
