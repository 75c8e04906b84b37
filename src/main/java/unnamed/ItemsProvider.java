/*
 * Contract for any source that can supply a list of items.
 */
package unnamed;

import java.util.List;

public interface ItemsProvider {
    List getItems();
}
