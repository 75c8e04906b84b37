/*
 * Holds a singleton three-argument function reference bound to qz6's
 * onAwaitInternalProcessResFunc. When applied it returns the third argument unchanged, except that
 * an fp2 value causes the throwable stored in its a field to be thrown instead. Every throwable
 * leaving the body passes through rethrow, so checked exceptions escape without a throws clause.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AwaitProcessFunction extends ro5 implements ho5 {
    public static final AwaitProcessFunction awaitFunction;

    static {
        awaitFunction = new AwaitProcessFunction(3, qz6.class, "onAwaitInternalProcessResFunc", "onAwaitInternalProcessResFunc(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", 0);
    }

    public AwaitProcessFunction(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object a(Object obj, Object obj2, Object obj3) {
        try {
            qz6 job = (qz6) obj;
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = qz6.g;
            if (obj3 instanceof fp2) {
                throw ((fp2) obj3).a;
            }
            return obj3;
        } catch (Throwable unexpectedException) {
            throw rethrow(unexpectedException);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as-is; the
        // RuntimeException return type only lets callers write throw rethrow(...) so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
