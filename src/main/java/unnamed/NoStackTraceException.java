/*
 * Base exception that skips stack trace capture; its static flag records whether the surefire test
 * classpath property is set.
 */
package unnamed;

public abstract class NoStackTraceException extends Exception {
    public static final boolean isRunningUnderTests = System.getProperty("surefire.test.class.path") != null;
    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    @Override
    public final Throwable fillInStackTrace() {
        synchronized (this) {
            return this;
        }
    }
}
