/*
 * Logging helpers that prefix tags with "TRuntime." and write debug or error entries only when the
 * platform reports the tag as loggable at that level. They also format a stack frame as
 * Class.method:line.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

public abstract class TRuntimeLog {
    public static final Object LOCK = new Object();
    public static boolean enabled;
    public static int level;

    public static void debug(String str, String format, Object arg) {
        String strTag = tag(str);
        // Level 3 is Log.DEBUG, so the message is formatted only when debug logging is on for the
        // tag.
        if (Log.isLoggable(strTag, 3)) {
            Log.d(strTag, String.format(format, arg));
        }
    }

    public static void error(String str, String message, Exception exc) {
        String strTag = tag(str);
        if (Log.isLoggable(strTag, 6)) {
            Log.e(strTag, message, exc);
        }
    }

    public static boolean appendFrameInfo(int i, FrameInfo frameInfo, StringBuilder sb) {
        // Appends only when i equals 1 and the frame is not EMPTY. Otherwise the builder is left
        // untouched and false is returned.
        if (i - 1 != 0 || frameInfo == FrameInfo.EMPTY) {
            return false;
        }
        sb.append(frameInfo.getClassName());
        sb.append('.');
        sb.append(frameInfo.getMethodName());
        sb.append(':');
        sb.append(frameInfo.getLineNumber());
        return true;
    }

    public static String tag(String str) {
        // Log tags are limited to 23 characters before API 26
        if (Build.VERSION.SDK_INT < 26) {
            String strConcat = "TRuntime.".concat(str);
            // For example, a 20-character name gives 29 characters in total and is cut to 23,
            // keeping its first 14 characters.
            if (strConcat.length() > 23) {
                return strConcat.substring(0, 23);
            }
            return strConcat;
        }
        return "TRuntime.".concat(str);
    }
}
