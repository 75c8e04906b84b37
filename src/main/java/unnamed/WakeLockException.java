package unnamed;

public class WakeLockException extends Exception {
   public static final int DEFAULT_CODE = 0;
   public final int code;

   public WakeLockException() {
      super("wakelock requires a foreground activity");
      // The no-argument form always uses code 11 and a fixed message.
      this.code = 11;
   }

   public WakeLockException(int code) {
      super();
      this.code = code;
   }

   public WakeLockException(String message, int code) {
      super(message);
      this.code = code;
   }

   public WakeLockException(String message, int code, Throwable cause) {
      super(message, cause);
      this.code = code;
   }

   public WakeLockException(ErrorKind kind, String message) {
      super(TextJoin.concat(kind.name(), ": ", message));
      // Uses code 9, with the message formed as "<kind name>: <message>".
      this.code = 9;
   }

   @Override
   public Throwable fillInStackTrace() {
      switch (this.code) {
         case 19:
            synchronized (this) {
               setStackTrace(new StackTraceElement[0]);
            }
            return this;
         default:
            return super.fillInStackTrace();
      }
   }
}
