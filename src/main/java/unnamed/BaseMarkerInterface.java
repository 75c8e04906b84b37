/*
 * Declares a marker interface that only extends MarkerInterface and adds nothing.
 */
package unnamed;

public interface BaseMarkerInterface extends MarkerInterface {
}
