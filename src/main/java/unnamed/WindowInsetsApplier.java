/*
 * Passes window insets to a d59 callback after converting them with lfc.c. Below API 30 it first
 * calls ViewCompatHelper.a and compares the new insets with the last ones it kept. If they are
 * equal, it returns the callback's result at once, without storing them again or calling q8c.c.
 * Otherwise it stores the insets, calls the callback, and, below API 30 only, calls q8c.c on the
 * view before returning.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public lfc lastInsets;
    public final d59 callback;
    public final View view;

    public WindowInsetsApplier(View view, d59 callback) {
        this.lastInsets = null;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        lfc compatInsets = lfc.c(windowInsets, view);
        int i = Build.VERSION.SDK_INT;
        d59 listener = this.callback;
        if (i < 30) {
            ViewCompatHelper.a(windowInsets, this.view);
            // Insets equal to the last ones still reach the callback; they only skip the store and
            // the q8c.c call below.
            if (compatInsets.equals(this.lastInsets)) {
                return listener.h(view, compatInsets).b();
            }
        }
        this.lastInsets = compatInsets;
        lfc result = listener.h(view, compatInsets);
        if (i >= 30) {
            return result.b();
        }
        WeakHashMap weakHashMap = z8c.a;
        q8c.c(view);
        return result.b();
    }
}
