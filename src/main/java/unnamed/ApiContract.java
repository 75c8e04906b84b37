/*
 * Declares an interface that extends TrackBase and adds no members of its own.
 */
package unnamed;

public interface ApiContract extends TrackBase {
}
