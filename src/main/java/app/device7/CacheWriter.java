/*
 * Single-method sink that stores a CacheEntry under a string key.
 */
package app.device7;

public interface CacheWriter {
    void save(String key, CacheEntry cacheEntry);
}
