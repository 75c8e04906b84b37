/*
 * Cache contract with lookup, insert, removal and clear by string key, plus an optional maximum
 * entry age. The nested defaults class supplies a shared isExpired body that measures an entry's
 * age against that limit using the shared clock.
 */
package app.device7;

import time.Clock;

public interface CacheStore {
    boolean isExpired(CacheEntry entry);

    void remove(String key);

    Long getMaxAgeMillis();

    void clear();

    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    abstract class CacheStoreDefaults {
        // An entry with no value, or a store with no maximum age, counts as expired.
        public static boolean isExpired(CacheStore cacheStore, CacheEntry entry) {
            // A null entry also counts as expired, so a null lookup result can be passed straight
            // in.
            if (entry != null && entry.getValue() != null) {
                Long maxAgeMillis = cacheStore.getMaxAgeMillis();
                if (maxAgeMillis != null) {
                    // Expiry is inclusive. With maxAgeMillis 60000 and a timestamp of 1000, the
                    // entry expires once now reaches 61000, because 60000 >= 60000. Entry
                    // timestamps must use the clock's time base.
                    return Clock.now$default(Clock.INSTANCE, false, 1, null) - entry.getTimestamp() >= maxAgeMillis.longValue();
                }
                return true;
            }
            return true;
        }
    }
}
