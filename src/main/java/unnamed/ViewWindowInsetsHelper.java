/*
 * Two static helpers for an Android View: one wraps the view's root window insets in lfc, and one
 * forwards scroll indicator flags.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class ViewWindowInsetsHelper {

    public static lfc getRootWindowInsetsCompat(View view) {
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        // A view that is not attached to a window has no root insets, so null is returned instead
        // of a wrapper.
        if (rootWindowInsets == null) {
            return null;
        }
        lfc compat = lfc.c(rootWindowInsets, null);
        ifc impl = compat.a;
        // Before the wrapper is returned, its impl is given the wrapper itself and the view's root
        // view.
        impl.r(compat);
        impl.d(view.getRootView());
        return compat;
    }

    public static void setScrollIndicatorsCompat(View view, int indicators, int mask) {
        view.setScrollIndicators(indicators, mask);
    }
}
