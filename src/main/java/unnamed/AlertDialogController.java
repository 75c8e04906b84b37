/*
 * Holds the views, buttons, adapter and resources an alert dialog is built from. The constructor
 * ties the controller to its dialog and window. It reads the layout resource ids from the alert
 * dialog style attributes and asks the dialog delegate to drop the window title. resolvePanel
 * decides at layout time whether a custom or default panel is used, inflating view stubs on
 * demand.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import com.birdfy.smarthome.R;

import java.lang.ref.WeakReference;

public final class AlertDialogController {

    public CharSequence title;
    public AlertController$RecycleListView listView;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public NestedScrollView scrollView;
    public Drawable icon;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public View customTitleView;
    public ListAdapter adapter;
    /**
     * Starts at -1, which lies outside any list position, before any item is checked.
     */
    public int checkedItem = -1;
    public final SwitchingListener listener = new SwitchingListener(this, 1);
    public final Context context;
    public final CompatDialog dialog;
    public final Window window;
    public final DialogHandler handler;
    public final int layoutResource;
    public final int listLayoutResource;
    public final int singleChoiceLayoutResource;
    public final int listItemLayoutResource;
    public final boolean showTitle;

    public AlertDialogController(Context context, CompatDialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        DialogHandler dialogHandler = new DialogHandler();
        // The handler reaches the dialog only through a weak reference, so it does not keep the
        // dialog reachable on its own.
        dialogHandler.dialogRef = new WeakReference<>(dialog);
        handler = dialogHandler;
        // Values are taken from the ALERT_DIALOG attribute set, styled by alertDialogStyle when no
        // explicit style applies; each numeric argument below is a position in that set, and a 0
        // default means no resource.
        TypedArray attributes = context.obtainStyledAttributes(null, StyleableAttrs.ALERT_DIALOG, R.attr.alertDialogStyle, 0);
        layoutResource = attributes.getResourceId(0, 0);
        attributes.getResourceId(2, 0);
        listLayoutResource = attributes.getResourceId(4, 0);
        attributes.getResourceId(5, 0);
        singleChoiceLayoutResource = attributes.getResourceId(7, 0);
        listItemLayoutResource = attributes.getResourceId(3, 0);
        // Titles are shown unless the style explicitly sets this attribute to false.
        showTitle = attributes.getBoolean(6, true);
        attributes.getDimensionPixelSize(1, 0);
        // Every read must come before recycle, since the TypedArray may not be used after it is
        // returned.
        attributes.recycle();
        // 1 is Window.FEATURE_NO_TITLE
        dialog.getDelegate().requestWindowFeature(1);
    }

    // Uses the custom panel when present (removing the default one from its parent), inflating stubs as needed.
    public static ViewGroup resolvePanel(View customPanel, View defaultPanel) {
        // When both panels are null the result is null; a non-ViewGroup panel fails the cast with
        // ClassCastException.
        if (customPanel == null) {
            return (ViewGroup) (defaultPanel instanceof ViewStub ? ((ViewStub) defaultPanel).inflate() : defaultPanel);
        }
        if (defaultPanel != null) {
            ViewParent parent = defaultPanel.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(defaultPanel);
            }
        }
        // Inflating a ViewStub replaces the stub in its parent and returns the inflated view.
        return (ViewGroup) (customPanel instanceof ViewStub ? ((ViewStub) customPanel).inflate() : customPanel);
    }

}
