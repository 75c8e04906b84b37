/*
 * Insets implementation that answers each query by converting the compat type mask to the platform
 * type and asking the wrapped platform WindowInsets directly.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class InsetsApi30 extends InsetsImplBase {

    /**
     * Shared compat instance built once when the class loads.
     */
    public static final WindowInsetsCompat CONSUMED = WindowInsetsCompat.toWindowInsetsCompat(ErrorReporter2.consumed(), null);

    public InsetsApi30(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public final void copyRootViewBounds(View view) {
        // Intentionally does nothing.
    }

    @Override
    public Insets getInsets(int i) {
        // The platform result is converted back into compat Insets.
        return Insets.toCompatInsets(this.platformInsets.getInsets(InsetsTypes.toPlatformType(i)));
    }

    @Override
    public Insets getInsetsIgnoringVisibility(int i) {
        // Same conversion as getInsets, but the wrapped insets count insets for this type even
        // when they are hidden.
        return Insets.toCompatInsets(this.platformInsets.getInsetsIgnoringVisibility(InsetsTypes.toPlatformType(i)));
    }

    @Override
    public boolean isVisible(int i) {
        return this.platformInsets.isVisible(InsetsTypes.toPlatformType(i));
    }
}
