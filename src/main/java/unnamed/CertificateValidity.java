/*
 * Seven certificate validity outcomes, each with a fixed int code from 0 to 6 in declaration
 * order. ENTRIES caches values() once for getEntries.
 */
package unnamed;

public enum CertificateValidity {
   DATE_INVALID(0),
   EXPIRED(1),
   ID_MISMATCH(2),
   INVALID(3),
   NOT_YET_VALID(4),
   UNTRUSTED(5),
   UNKNOWN(6);

   private final int raw;

   private static final EntryList ENTRIES = EnumEntriesFactory.of(values());
   public static final CertificateValidityCompanion Companion = new CertificateValidityCompanion();

   private CertificateValidity(int raw) {
      this.raw = raw;
   }

   public static EntryList getEntries() {
      return ENTRIES;
   }

   public final int getRaw() {
      return this.raw;
   }
}
