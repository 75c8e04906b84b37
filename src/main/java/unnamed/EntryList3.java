package unnamed;

import java.util.ArrayList;

/**
 * Holds a single list that is created empty with each instance.
 */
public final class EntryList3 {
    public final ArrayList items;

    public EntryList3() {
        this.items = new ArrayList();
    }
}
