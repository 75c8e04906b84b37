/*
 * Builds a new mutable empty collection on each call, so callers may modify the result freely. The
 * range argument is not read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation of {@link RangeSource} that returns empty results.
 */
public final class EmptyRangeSource implements RangeSource {

   @Override
   public final Set emptySet() {
      return new HashSet<>();
   }

   @Override
   public final List emptyList(DynamicRangeSpec range) {
      return new ArrayList<>();
   }
}
