/*
 * Supplies an untyped list of values through a single getter.
 */
package text.chars;

import java.util.List;

public interface ListProvider {
    List getValues();
}
