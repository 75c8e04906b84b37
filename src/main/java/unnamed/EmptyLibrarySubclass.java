/*
 * A final subclass of BaseItem that adds no members.
 */
package unnamed;

public final class EmptyLibrarySubclass
        extends BaseItem {
}
