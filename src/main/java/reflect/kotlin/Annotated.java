/*
 * Exposes an element's annotations as an untyped list.
 */
package reflect.kotlin;

import java.util.List;

public interface Annotated {
    List getAnnotations();
}
