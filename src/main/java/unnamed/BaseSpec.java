/*
 * Marker interface that adds no members to ContentMarker.
 */
package unnamed;

public interface BaseSpec extends ContentMarker {
}
