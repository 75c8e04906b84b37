/*
 * Static helpers that forward to View for tint, elevation, transition names, nested scroll and
 * window insets. For insets, setWindowInsetsListener wraps an InsetsListener in a
 * WindowInsetsApplier and keeps it in a view tag below API 30. It installs the wrapper unless
 * tag_compat_insets_dispatch is set. Passing null reinstalls the listener kept under
 * tag_window_insets_animation_callback, the same one notifyWindowInsetsListener calls.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.birdfy.smarthome.R;

public abstract class ViewCompatHelper {
    /**
     * Notify the OnApplyWindowInsetsListener attached to this view, if any.
     */
    public static void notifyWindowInsetsListener(android.view.WindowInsets windowInsets, View v) {
        // Nothing happens when no listener is stored under that tag.
        android.view.View.OnApplyWindowInsetsListener l =
                (android.view.View.OnApplyWindowInsetsListener) v.getTag(
                        R.id.tag_window_insets_animation_callback);
        if (l != null) {
            l.onApplyWindowInsets(v, windowInsets);
        }
    }

    public static WindowInsetsCompat dispatchApplyWindowInsets(View v, WindowInsetsCompat insets, Rect rect) {
        WindowInsets unwrapped = insets.toWindowInsets();
        if (unwrapped != null) {
            // computeSystemWindowInsets fills rect with the insets this view consumes and returns
            // what is left, rewrapped for v.
            return WindowInsetsCompat.toWindowInsetsCompat(v.computeSystemWindowInsets(unwrapped, rect), v);
        } else {
            // Without platform insets, rect is cleared and the insets are returned unchanged.
            rect.setEmpty();
            return insets;
        }
    }

    public static ColorStateList getBackgroundTintList(View view) {
        return view.getBackgroundTintList();
    }

    public static PorterDuff.Mode getBackgroundTintMode(View view) {
        return view.getBackgroundTintMode();
    }

    public static String getTransitionName(View view) {
        return view.getTransitionName();
    }

    public static void setBackgroundTintList(View view, ColorStateList tintList) {
        view.setBackgroundTintList(tintList);
    }

    public static void setBackgroundTintMode(View view, PorterDuff.Mode mode) {
        view.setBackgroundTintMode(mode);
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void setWindowInsetsListener(View v, InsetsListener listener) {
        WindowInsetsApplier wrappedListener = listener != null
                ? new WindowInsetsApplier(v, listener)
                : null;
        // Below API 30 the wrapper, or null, is also stored as a tag.
        if (Build.VERSION.SDK_INT < 30) {
            v.setTag(R.id.tag_on_apply_window_listener, wrappedListener);
        }
        // A view marked for compat dispatch keeps its current platform listener.
        if (v.getTag(R.id.tag_compat_insets_dispatch) != null) {
            return;
        }
        if (wrappedListener != null) {
            v.setOnApplyWindowInsetsListener(wrappedListener);
            return;
        }
        // With no listener, the one kept under the animation-callback tag is installed, which may
        // itself be null.
        v.setOnApplyWindowInsetsListener(
                (android.view.View.OnApplyWindowInsetsListener) v.getTag(
                        R.id.tag_window_insets_animation_callback));
    }

    public static void setTransitionName(View view, String transitionName) {
        view.setTransitionName(transitionName);
    }

    public static void stopViewNestedScroll(View view) {
        view.stopNestedScroll();
    }
}
