/*
 * Builds one MenuItemModel from the host's anchor view context and title when constructed. On each
 * click it hands that same model to the host's window callback with feature id 0, but only when a
 * callback is set and clicks are enabled.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;

public final class MenuClickListener implements View.OnClickListener {
    public final MenuItemModel menuItem;

    public final MenuHost host;

    public MenuClickListener(MenuHost menuHost) {
        this.host = menuHost;
        // Context and title are read once here, so later changes to menuHost.title do not reach
        // the model.
        Context context = menuHost.anchorView.getContext();
        CharSequence charSequence = menuHost.title;

        MenuItemModel model = new MenuItemModel();
        model.flagsA = 4096;
        model.flagsB = 4096;
        model.iconRef = null;
        model.actionRef = null;
        model.checkedFlag = false;
        model.visibleFlag = false;
        model.alphaValue = 16;
        model.context = context;
        model.title = charSequence;
        this.menuItem = model;
    }

    @Override
    public final void onClick(View view) {
        MenuHost menuHost = this.host;
        Window.Callback callback = menuHost.callback;
        // callback and clickEnabled are read at click time, so changes made after construction
        // take effect.
        if (callback != null && menuHost.clickEnabled) {
            callback.onMenuItemSelected(0, this.menuItem);
        }
    }
}
