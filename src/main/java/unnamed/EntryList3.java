package unnamed;

import java.util.ArrayList;

/**
 * items starts empty, and the list reference never changes.
 */
public final class EntryList3 {
    public final ArrayList items;

    public EntryList3() {
        ArrayList items = new ArrayList();
        this.items = items;
    }
}
