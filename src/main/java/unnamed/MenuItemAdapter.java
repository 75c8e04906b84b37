/*
 * Adapts a menu's item list for a list view while hiding one entry, the item held in the menu's e0
 * field. updateSkippedIndex finds that item's position by identity, and getCount and getItem shift
 * around it so the remaining entries appear contiguously. notifyDataSetChanged recomputes that
 * position before notifying, which keeps count and positions in step after the menu changes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.birdfy.smarthome.R;

import java.util.ArrayList;

/**
 * Lists the menu's non-action items, leaving out the expanded item.
 */
public final class MenuItemAdapter extends BaseAdapter {

    public final ListMenuController presenter;
    public int skippedIndex = -1;

    public MenuItemAdapter(ListMenuController presenter) {
        this.presenter = presenter;
        updateSkippedIndex();
    }

    public final void updateSkippedIndex() {
        MenuModel menu = presenter.x;
        MenuItemModel expandedItem = menu.e0;
        // When there is no such item, or it is not in the list, skippedIndex falls back to -1 and
        // nothing is hidden.
        if (expandedItem != null) {
            menu.i();
            ArrayList<MenuItemModel> items = menu.L;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i) == expandedItem) {
                    skippedIndex = i;
                    return;
                }
            }
        }
        skippedIndex = -1;
    }

    @Override
    public int getCount() {
        MenuModel menu = presenter.x;
        menu.i();
        int size = menu.L.size();
        presenter.getClass();
        return skippedIndex < 0 ? size : size - 1;
    }

    @Override
    public MenuItemModel getItem(int position) {
        ListMenuController presenter = this.presenter;
        MenuModel menu = presenter.x;
        menu.i();
        ArrayList<MenuItemModel> items = menu.L;
        presenter.getClass();
        int index = skippedIndex;
        // Positions at or after the hidden one shift up by one. With skippedIndex 2, position 2
        // reads item 3, and positions 0 and 1 are unchanged.
        if (index >= 0 && position >= index) {
            position++;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise it inflates a new one without
        // attaching it to parent, because the list attaches rows itself.
        if (convertView == null) {
            LayoutInflater inflater = presenter.w;
            convertView = inflater.inflate(R.layout.abc_list_menu_item_layout, parent, false);
        }
        MenuItemView itemView = (MenuItemView) convertView;
        MenuItemModel item = getItem(position);
        itemView.a(item);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        updateSkippedIndex();
        super.notifyDataSetChanged();
    }
}
