/*
 * One ConcurrentHashMap, created when the class loads and shared by every caller of this class.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public abstract class SharedCacheHolder {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
}
