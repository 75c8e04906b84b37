/*
 * Merges one map field into another, first copying the destination to a mutable form when needed.
 */
package unnamed;

import java.util.AbstractMap;

public final class MapUtils {
    /**
     * An empty source returns the destination instance unchanged. Otherwise the result may be a
     * new mutable copy, so callers must use the returned map.
     */
    public static MutableMapField mergeMaps(Object destination, Object source) {
        MutableMapField target = (MutableMapField) destination;
        AbstractMap other = (MutableMapField) source;
        if (!other.isEmpty()) {
            if (!target.mutable) {
                target = target.copyToMutable();
            }
            target.checkMutable();
            if (!other.isEmpty()) {
                target.putAll(other);
            }
        }
        return target;
    }
}
