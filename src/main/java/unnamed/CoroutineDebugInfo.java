/*
 * Static setup that builds a synthetic stack frame named "_COROUTINE." plus StackTraceHolder's
 * simple name. It then resolves two canonical class names, falling back to fixed names when a
 * lookup fails. DEBUG is the constant 0.
 */
package unnamed;

import kotlin.Result;

public abstract class CoroutineDebugInfo {
    public static final int DEBUG = 0;

    static {
        Throwable exception = new Exception();
        String simpleName = StackTraceHolder.class.getSimpleName();
        StackTraceElement stackTraceElement = exception.getStackTrace()[0];
        // The frame takes its file and line from the top frame of a fresh exception, which points
        // at this initializer. The new element is not kept.
        new StackTraceElement("_COROUTINE.".concat(simpleName), "_", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
        Object obj;
        try {
            obj = BaseContinuationHolder.class.getCanonicalName();
        } catch (Throwable th) {
            obj = Hashing.failureOf(th);
        }
        // A throwing lookup is wrapped by failureOf. A Result.Failure is then replaced by the
        // fixed fallback name; otherwise the looked-up name is used.
        String str = (String) (obj instanceof Result.Failure
                ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl" : obj);
        Object canonicalName;
        try {
            canonicalName = CoroutineDebugInfo.class.getCanonicalName();
        } catch (Throwable th) {
            canonicalName = Hashing.failureOf(th);
        }
        String str2 = (String) (canonicalName instanceof Result.Failure
                ? "kotlinx.coroutines.internal.StackTraceRecoveryKt" : canonicalName);
    }
}
