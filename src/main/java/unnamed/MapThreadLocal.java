/*
 * Gives each child thread its own HashMap copy of the parent's map, so later puts in one thread do
 * not reach the other; null stays null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class MapThreadLocal extends InheritableThreadLocal {
   @Override
   public final Object childValue(Object parentValue) {
      Map map = (Map)parentValue;
      return map == null ? null : new HashMap(map);
   }
}
