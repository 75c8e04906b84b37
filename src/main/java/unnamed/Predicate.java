/*
 * Contract for a boolean condition that can be evaluated, normalized and negated.
 */
package unnamed;

public interface Predicate {
    boolean evaluate();

    Predicate normalize();

    Predicate negate();
}
