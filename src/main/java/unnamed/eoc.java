/*
 * ProtoList subtype; ListsMessage declares both of its int-list fields with it.
 */
package unnamed;

public interface eoc extends ProtoList {}
