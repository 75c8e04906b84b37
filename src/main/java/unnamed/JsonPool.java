/*
 * Sets POOL_SIZE once at class load from the kotlinx.serialization.json.pool.size system property.
 */
package unnamed;

import kotlin.Result;

public abstract class JsonPool {

    public static final int POOL_SIZE;

    static {
        Object obj1;
        try {
            String str = System.getProperty("kotlinx.serialization.json.pool.size");
            obj1 = Result.constructor_impl(str != null ? NumberParser.l(10, str) : null);
        } catch (Throwable th) {
            obj1 = CaptureSessionUtils.h(th);
        }
        // A missing property, a failed parse or a thrown exception all leave integer null, so the
        // default of 2097152 applies.
        Integer integer = (Integer) (Result.isFailure_impl(obj1) ? null : obj1);

        int size = 2097152;
        POOL_SIZE = integer != null ? integer.intValue() : size;
    }
}
