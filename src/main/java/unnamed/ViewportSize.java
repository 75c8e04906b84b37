/*
 * Thin wrapper that builds a u11 from a Size, a Rect and an int and forwards equals, hashCode and
 * toString to it.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Size;

public final class ViewportSize {
    public final u11 delegate;

    public ViewportSize(Size size, Rect rect, int i) {
        this.delegate = new u11(size, rect, i);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ViewportSize) {
            // Another ViewportSize is compared through its delegate, so two wrappers are equal
            // when their u11 values are.
            obj = ((ViewportSize) obj).delegate;
        }
        return this.delegate.equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }
}
