/*
 * Requires a, which takes an input and a long target; j defaults to doing nothing.
 */
package unnamed;

public interface x81 {

    default void j() {
    }

    w81 a(cr4 input, long target);
}
