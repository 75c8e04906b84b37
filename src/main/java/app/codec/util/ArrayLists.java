/*
 * Wraps an array as a fixed-size List view backed by that array.
 */
package app.codec.util;

import java.util.Arrays;
import java.util.List;

public abstract class ArrayLists {
    public static <T> List<T> asFixedList(T[] array) {
        return Arrays.asList(array);
    }
}
