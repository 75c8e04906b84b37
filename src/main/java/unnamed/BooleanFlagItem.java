/*
 * Immutable item that carries one boolean flag and always reports the fixed type code 71.
 */
package unnamed;

public final class BooleanFlagItem implements TypedItem {
    public final boolean enabled;

    public BooleanFlagItem(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final int getType() {
        return 71;
    }
}
