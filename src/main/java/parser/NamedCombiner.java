/*
 * Merges a new element into an accumulated value and reports a name.
 */
package parser;

public interface NamedCombiner {
    Object combine(Object combined, Object newElement);
    String getName();
}
