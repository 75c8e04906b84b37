/*
 * Six closest-match modes, each holding a raw int equal to its declaration position from 0 to 5,
 * plus a Companion instance and an entry list built once from values().
 */
package unnamed;

public enum ClosestMatchMode {
   CLOSEST_HIGHER(0),
   CLOSEST_HIGHER_THEN_LOWER(1),
   CLOSEST_LOWER(2),
   CLOSEST_LOWER_THEN_HIGHER(3),
   NONE(4),
   UNKNOWN(5);

   public static final ClosestMatchModeCompanion Companion = new ClosestMatchModeCompanion();
   private final int raw;
   private static final EntryList entries = EnumEntriesFactory.createEntries(values());

   private ClosestMatchMode(int raw) {
      this.raw = raw;
   }

   public final int getRaw() {
      return this.raw;
   }

   public static EntryList getEntries() {
      return entries;
   }
}
