/*
 * Margin layout parameters for a view group, whose constructors pass XML attributes, a source
 * object, or width and height straight to the superclass.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ViewGroupLayoutParams extends ViewGroup.MarginLayoutParams {
    public ViewGroupLayoutParams(Context context, AttributeSet attributeSet) { super(context, attributeSet); }

    public ViewGroupLayoutParams(ViewGroup.LayoutParams source) { super(source); }

    public ViewGroupLayoutParams(int w, int h) { super(w, h); }
}
