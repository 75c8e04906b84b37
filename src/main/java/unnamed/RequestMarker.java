/*
 * Adds no members; it only narrows RequestBase to a more specific type.
 */
package unnamed;

public interface RequestMarker
  extends RequestBase
{}
