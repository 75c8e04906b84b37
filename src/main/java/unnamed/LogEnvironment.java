/*
 * Log environments with fixed numbers 0 to 3. getNumber returns the declared number, not the
 * ordinal. entries is built once from values().
 */
package unnamed;

public enum LogEnvironment implements NumberedEnum {
   LOG_ENVIRONMENT_UNKNOWN(0),
   LOG_ENVIRONMENT_AUTOPUSH(1),
   LOG_ENVIRONMENT_STAGING(2),
   LOG_ENVIRONMENT_PROD(3);

   private static final EntryList entries = EnumEntriesFactory.entriesOf(values());
   private final int number;

   LogEnvironment(int number) {
      this.number = number;
   }

   public static EntryList getEntries() {
      return entries;
   }

   @Override
   public int getNumber() {
      return this.number;
   }
}
