/*
 * Holds a list of items as a payload whose type code is always 70.
 */
package unnamed;

import java.util.List;

public final class ItemsHolder
        implements TypedPayload2 {
    public final List items;

    @Override
    public final int getType() {
        return 70;
    }

    public ItemsHolder(List items) {
        this.items = items;
    }
}
