/*
 * Groups Android main-thread helpers with a builder for cache keys whose file suffix is reduced to
 * lowercase ASCII letters and digits, with bin as the fallback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public abstract class AppUtils {
    public static String buildCacheKey(long index, String prefix, String extension) {
        String suffix = "bin";
        if (extension != null) {
            String normalized = StringUtils.trim(extension).toString();
            // A fixed locale keeps the result the same whatever the device's default locale is.
            normalized = normalized.toLowerCase(Locale.UK);
            // Drop leading dots.
            while (StringMatcher.startsWith(normalized, ".", false)) {
                normalized = normalized.substring(1);
            }
            if (!normalized.isEmpty()) {
                // Keep only lowercase letters and digits.
                StringBuilder stringBuilder = new StringBuilder();
                int length = normalized.length();
                for (int i = 0; i < length; i++) {
                    char c = normalized.charAt(i);
                    // '{' and ':' are the characters just after 'z' and '9', so these ranges are
                    // a-z and 0-9. For ".Tar.GZ" the steps give ".tar.gz", then "tar.gz", then
                    // "targz"; for "..." or "!!" nothing survives and the suffix stays bin.
                    if (('a' <= c && c < '{')
                            || ('0' <= c && c < ':')) {
                        stringBuilder.append(c);
                    }
                }
                if (stringBuilder.length() != 0) {
                    suffix = stringBuilder.toString();
                }
            }
        }
        StringBuilder append = Diagnostics.buildKeyPrefix(prefix, ":", index, ".");
        append.append(suffix);
        return append.toString();
    }

    public static void assertMainThread() {
        Checks.check("Not in application's main thread", isMainThread());
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (AppUtils.isMainThread()) {
            runnable.run();
        } else {
            // Off the main thread the runnable is posted rather than run, so it executes later;
            // the boolean from Handler.post is passed to Checks.check with the message.
            Checks.check("Unable to post to main thread", new Handler(Looper.getMainLooper()).post(runnable));
        }
    }
}
