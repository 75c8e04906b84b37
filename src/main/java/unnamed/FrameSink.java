/*
 * Subtype of BaseSource2 that adds no members of its own.
 */
package unnamed;

public interface FrameSink extends BaseSource2 {
}
