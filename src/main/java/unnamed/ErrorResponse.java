/*
 * Error event carrying a message, an ErrorDetails code and an optional detail. One constructor
 * builds it directly with StreamType.Error; the other takes a bit mask, seen0, showing which
 * properties were supplied.
 */
package unnamed;

@mka
public final class ErrorResponse extends StreamEventBase {
   public final String message;
   public final ErrorDetails errorCode;
   public final String detail;
   public static final ErrorResponseCompanion Companion = new ErrorResponseCompanion();

   @Override
   public String getMessage() {
      return this.message;
   }

   public ErrorResponse(String error, ErrorDetails errorCode, String details) {
      super(StreamType.Error, 0);
      this.message = error;
      this.errorCode = errorCode;
      this.detail = details;
   }

   public ErrorResponse(int seen0, StreamType type, String error, ErrorDetails errorCode, String details) {
      super(type);
      // the first three properties are required
      if (7 != (seen0 & 7)) {
         wxd.d(seen0, 7, ErrorResponseSerializer.INSTANCE.getDescriptor());
         throw null;
      }
      this.message = error;
      this.errorCode = errorCode;
      // The 8 bit marks detail; when that bit is unset, detail becomes null whatever was passed.
      if ((seen0 & 8) == 0) {
         this.detail = null;
      } else {
         this.detail = details;
      }
   }
}
