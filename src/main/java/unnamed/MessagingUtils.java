/*
 * Offers two static helpers: one opens the private SharedPreferences file named
 * com.google.firebase.messaging, preferring the application context, and one turns a throwable
 * into its printed stack trace. If printing the trace throws, the second helper falls back to a
 * short "Name: message" line.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

import kotlin.Result;

public abstract class MessagingUtils {
    public static SharedPreferences getMessagingPrefs(Context context) {
        // The application context is preferred when present so the preferences are not reached
        // through a short-lived component context; mode 0 is MODE_PRIVATE.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        return context.getSharedPreferences("com.google.firebase.messaging", 0);
    }

    public static final String describeThrowable(Throwable th) {
        try {
            // 256 is only the starting capacity; the buffer grows to fit the whole trace.
            StringWriter stringWriter = new StringWriter(256);
            PrintWriter printWriter = new PrintWriter(stringWriter, false);
            th.printStackTrace(printWriter);
            printWriter.flush();
            String string = stringWriter.toString();
            return string;
        } catch (Throwable th2) {
            if (Result.exceptionOrNull_impl(Result.constructor_impl(new Result.Failure(th2))) == null) {
                throw new CodecException(10);
            }
            // Fallback name comes from u1a.a(...).f(), or "Throwable" when that is null; a null
            // message, or one for which hab.H is true, becomes "<no-message>", so an
            // IllegalStateException with no message gives "IllegalStateException: <no-message>".
            String simpleName = u1a.a(th.getClass()).f();
            if (simpleName == null) {
                simpleName = "Throwable";
            }
            String message = th.getMessage();
            if (message != null) {
                if (hab.H(message)) {
                    message = null;
                }
                if (message == null) {
                    message = "<no-message>";
                }
            } else {
                message = "<no-message>";
            }
            return Diagnostics.concat(simpleName, ": ", message);
        }
    }
}
