/*
 * A single shared StateObjectBase instance that adds no fields.
 */
package unnamed;

public final class EmptyStateObject extends StateObjectBase {
    public static final EmptyStateObject INSTANCE = new EmptyStateObject();
}
