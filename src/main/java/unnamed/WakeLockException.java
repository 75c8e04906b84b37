/*
 * Checked exception carrying an integer code; code 19 skips capturing a stack trace.
 */
package unnamed;

public class WakeLockException extends Exception {
   public static final int DEFAULT_CODE = 0;
   public final int code;

   public WakeLockException() {
      // The code is assigned before the superclass constructor runs. That constructor calls
      // fillInStackTrace, so the override below already sees the code.
      this.code = 11;
      super("wakelock requires a foreground activity");
   }

   public WakeLockException(int code) {
      this.code = code;
      super();
   }

   public WakeLockException(String message, int code) {
      this.code = code;
      super(message);
   }

   public WakeLockException(String message, int code, Throwable cause) {
      this.code = code;
      super(message, cause);
   }

   public WakeLockException(ErrorKind kind, String message) {
      this.code = 9;
      // The message is the kind's name, a colon, then the text.
      super(TextJoin.concat(kind.name(), ": ", message));
   }

   @Override
   public Throwable fillInStackTrace() {
      switch (this.code) {
         case 19:
            // Stores an empty trace instead of walking the stack.
            synchronized (this) {
               setStackTrace(new StackTraceElement[0]);
            }
            return this;
         default:
            return super.fillInStackTrace();
      }
   }
}
