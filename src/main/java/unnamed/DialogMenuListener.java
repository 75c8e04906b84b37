/*
 * Links a menu shown in a dialog to that dialog. A click selects the adapter item at the clicked
 * position. Dismissing the dialog tells the presenter that all menus are closing. Menu and Back
 * keys are tracked from press to release, and a release that is not canceled closes the menu and
 * the dialog. Other keys go to the menu's shortcuts. When the menu reports that it has closed, the
 * dialog is dismissed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class DialogMenuListener implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, h98 {
    public hc0 dialog;
    public xab menu;
    public am7 menuPresenter;

    @Override
    public final void d(q88 closedMenu, boolean allMenusAreClosing) {
        // The dialog is dismissed only for its own menu or when every menu is closing, so closing
        // some other submenu leaves it open.
        if (allMenusAreClosing || closedMenu == this.menu) {
            hc0 currentDialog = this.dialog;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
        }
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        q88 currentMenu = this.menu;
        am7 presenter = this.menuPresenter;
        // The adapter is created on the first click and kept on the presenter, so later clicks
        // reuse it.
        if (presenter.A == null) {
            presenter.A = new MenuItemAdapter(presenter);
        }
        currentMenu.q(presenter.A.getItem(i), null, 0);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.menuPresenter.d(this.menu, true);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        Window window;
        View decorView;
        KeyEvent.DispatcherState keyDispatcherState;
        q88 currentMenu = this.menu;
        // 82 and 4 are KeyEvent.KEYCODE_MENU and KEYCODE_BACK.
        if (i != 82 && i != 4) {
            return currentMenu.performShortcut(i, keyEvent, 0);
        }
        // Action 0 is ACTION_DOWN. Only the first press, with repeat count 0, starts tracking, so
        // that the matching release can be recognized.
        if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0) {
            Window trackingWindow = this.dialog.getWindow();
            if (trackingWindow != null && (decorView = trackingWindow.getDecorView()) != null && (keyDispatcherState = decorView.getKeyDispatcherState()) != null) {
                keyDispatcherState.startTracking(keyEvent, this);
                return true;
            }
        } else if (keyEvent.getAction() == 1 && !keyEvent.isCanceled() && (window = this.dialog.getWindow()) != null && (decorView = window.getDecorView()) != null && (keyDispatcherState = decorView.getKeyDispatcherState()) != null && keyDispatcherState.isTracking(keyEvent)) {
            // Reached on an ACTION_UP that was not canceled and whose press was tracked: close all
            // menus, then dismiss the dialog.
            currentMenu.c(true);
            dialogInterface.dismiss();
            return true;
        }
        // Repeats, and presses made when there is no window or dispatcher state, fall back to the
        // menu's shortcuts.
        return currentMenu.performShortcut(i, keyEvent, 0);
    }

    @Override
    public final boolean r(q88 subMenu) {
        return false;
    }
}
