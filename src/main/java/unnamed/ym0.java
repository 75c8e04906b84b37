package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ym0 extends nua implements Map {
  public xm0 A;

  public tm0 y;

  public vm0 z;

  public ym0() {
    super(0);
  }

  public ym0(int capacity) {
    super(capacity);
  }

  /** Creates a map holding the mappings of the given one. */
  public ym0(ym0 map) {
    super(0);
    g(map);
  }

  /** Returns {@code true} if this map contains all keys in the given collection. */
  public final boolean k(Collection collection) {
    // An empty collection gives true.
    for (Object key : collection) {
      if (!super.containsKey(key)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Removes all keys from this map that are contained in the given collection.
   *
   * @return {@code true} if this map changed as a result of the call.
   */
  public final boolean l(Collection collection) {
    // The result is true exactly when x differs after the removals, so an empty collection gives
    // false.
    int x = this.x;
    for (Object key : collection) {
      super.remove(key);
    }
    return x != this.x;
  }

  /**
   * Retains in this map only the keys that are contained in the given collection.
   *
   * @return {@code true} if this map changed as a result of the call.
   */
  public final boolean m(Collection collection) {
    int x = this.x;
    // Visits indices from x - 1 down to 0. An empty collection removes every entry.
    for (int i = x - 1; i >= 0; i--) {
      if (!collection.contains(f(i))) {
        h(i);
      }
    }
    return x != this.x;
  }

  @Override
  public final void putAll(Map map) {
    int x = this.x;
    // b receives the size of map plus x before any entry is put.
    b(map.size() + x);
    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
      put(entry.getKey(), entry.getValue());
    }
  }

  /**
   * This view and the key and value views are created on first call and cached, so later calls
   * return the same instance.
   */
  @Override
  public final Set entrySet() {
    tm0 entrySet = this.y;
    if (entrySet == null) {
      entrySet = new tm0(this, 0);
      this.y = entrySet;
    }
    return entrySet;
  }

  @Override
  public final Set keySet() {
    vm0 keySet = this.z;
    if (keySet == null) {
      keySet = new vm0(this);
      this.z = keySet;
    }
    return keySet;
  }

  @Override
  public final Collection values() {
    xm0 values = this.A;
    if (values == null) {
      values = new xm0(this);
      this.A = values;
    }
    return values;
  }
}
