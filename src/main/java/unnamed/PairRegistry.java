/*
 * Records which owner holds each pair key in the shared PairKey.registry map. The first owner
 * claims a key. The same owner can register it again, and a different owner is refused with a
 * warning and the map left unchanged.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class PairRegistry {
    public static void register(String ownerId, PairKey key) {
        LogHelper logHelper = LogHelper.VERBOSE_INSTANCE;
        // Throws NullPointerException for a null ownerId before the map is touched.
        ownerId.getClass();
        String keyValue = key.key;
        // A null or empty key skips registration and reaches the warning at the end.
        if (keyValue != null && keyValue.length() != 0) {
            if (keyValue.length() == 0) {
                LogHelper.error(6, null, "Invalid key for " + ownerId + ", pairKey:" + key + "!", null);
            } else {
                LinkedHashMap linkedHashMap = PairKey.registry;
                String owner = (String) linkedHashMap.get(keyValue);
                // For example, if "k1" is held by "a", then register("b", k1) falls through to the
                // warning, while register("a", k1) rewrites the same entry.
                if (owner == null || owner.equals(ownerId)) {
                    linkedHashMap.put(keyValue, ownerId);
                    LogHelper.info(logHelper, "PairRecord " + ownerId + ":" + key + ".", null, 6);
                    return;
                }
            }
        }
        // Reached for a null or empty key, or for a key owned by someone else. Nothing is written
        // here.
        LinkedHashMap linkedHashMap2 = PairKey.registry;
        Object obj = linkedHashMap2.get(keyValue);
        LogHelper.warn(Formats.format(new StringBuilder("PairRecord key ").append(key).append(" is used by ").append(obj).append(", reject access for "), ownerId, "!"), 6, null, null);
    }

    public final xa7 serializer() {
        return PairKeySerializer.INSTANCE;
    }
}
