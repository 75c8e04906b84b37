/*
 * Normalises a boxed value to Long. Null and Long pass through unchanged, Integer is widened, and
 * convertToLong only delegates.
 */
package app.story2;

public abstract class LongConverter {

    public static final Long toLong(Object value) {
        if (value != null && !(value instanceof Long)) {
            if (!(value != null && value instanceof Integer)) {
                // Any other type, such as a Double, fails this cast with ClassCastException.
                return (Long)value;
            } else {
                return (long) ((Number)value).intValue();
            }
        } else {
            return (Long)value;
        }

    }

    public static final Long convertToLong(Object value) {
        return toLong(value);
    }
}
