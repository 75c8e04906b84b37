/*
 * Runs a view's system-window inset computation on a plain Rect, using the platform Insets and
 * WindowInsets builder.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

public abstract class InsetsHelper {

    /**
     * On return, insetRect holds the insets left after the view consumes its share, and
     * windowInsetsRect receives the part the view keeps.
     */
    public static void computeInsets(View view, Rect insetRect, Rect windowInsetsRect) {
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(insetRect)).build();
        Insets result = view.computeSystemWindowInsets(insets, windowInsetsRect).getSystemWindowInsets();
        insetRect.set(result.left, result.top, result.right, result.bottom);
    }

}
