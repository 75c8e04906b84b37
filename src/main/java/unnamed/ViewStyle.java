/*
 * Mutable holder of a view's alpha, background color, origin, scale, shape, visibility and a
 * ReceiveState; it has no behaviour.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;

public final class ViewStyle {
    public float alpha;
    public ColorDrawable background;
    public ReceiveState animator;
    public int originX;
    public int originY;
    public float scaleX;
    public float scaleY;
    public ViewShape shape;
    public boolean visible;
}
