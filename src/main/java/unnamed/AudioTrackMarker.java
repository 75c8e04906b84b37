/*
 * Declares a marker type that extends MarkerBase without adding any members.
 */
package unnamed;

public interface AudioTrackMarker extends MarkerBase {
}
