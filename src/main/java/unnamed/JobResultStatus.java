package unnamed;

public enum JobResultStatus {
   /**
    * Codes follow declaration order, from 0 to 3, with UNKNOWN as 0.
    */
   UNKNOWN(0),
   SUCCESS(1),
   FAILURE(2),
   BACKOFF(3);

   private final int code;

   private JobResultStatus(int code) {
      this.code = code;
   }

   public final int getCode() {
      return this.code;
   }
}
