/*
 * Small static helpers: three set one edge of a SpacingTarget to SpacingMode.ZERO, and
 * buildCallerTag makes a log tag from the call stack when no tag is given.
 */
package unnamed;

import java.util.Set;

public abstract class SpacingUtils {
    public static void clearTop(SpacingTarget spacingTarget) {
        spacingTarget.setTop(SpacingMode.ZERO);
    }

    public static void clearStart(SpacingTarget spacingTarget) {
        spacingTarget.setStart(SpacingMode.ZERO);
    }

    public static void clearEnd(SpacingTarget spacingTarget) {
        spacingTarget.setEnd(SpacingMode.ZERO);
    }

    /** Returns the given tag, or one built from the first stack frame outside the logger. */
    public static final String buildCallerTag(LogHelper logHelper, String str) {
        // A non-empty tag is returned unchanged; null or empty starts the stack search.
        if (str == null || str.length() == 0) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Frames to skip are those from this method's own file, found through the top frame of
            // a fresh Throwable, and those of the LogHelper class.
            Set as = SetUtils.newLinkedSetOf(((StackTraceElement) ArrayUtils.first(new Throwable().getStackTrace())).getFileName(), LogHelper.class.getName());
            // The scan starts at index 2 and moves past each frame whose class name or file name
            // is in that set, stopping at the first frame that matches neither.
            int i = 2;
            outside:
            while (i < stackTrace.length && !as.isEmpty()) {
                for (String skipped : (Set<String>) as) {
                    if (ObjectUtils.areEqual(stackTrace[i].getClassName(), skipped)
                            || ObjectUtils.areEqual(stackTrace[i].getFileName(), skipped)) {
                        i++;
                        continue outside;
                    }
                }
                break;
            }
            // If every frame was skipped, the last frame is used.
            if (i >= stackTrace.length) {
                i = stackTrace.length - 1;
            }
            if (stackTrace.length > i) {
                StackTraceElement stackTraceElement = stackTrace[i];
                Thread currentThread = Thread.currentThread();
                String name = currentThread.getName();
                // The thread name passes through StringMatcher.replace twice, first with " " and
                // "." and then with ".@" and "@".
                String threadName = StringMatcher.replace(StringMatcher.replace(name, " ", ".", false), ".@", "@", false);
                String fileName = stackTraceElement.getFileName();
                int lineNumber = stackTraceElement.getLineNumber();
                String methodName = stackTraceElement.getMethodName();
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                sb.append(threadName);
                sb.append("](");
                sb.append(fileName);
                sb.append(":");
                sb.append(lineNumber);
                sb.append(")");
                sb.append(methodName);
                return sb.toString();
            }
            return "ConsoleLogger";
        }
        return str;
    }
}
