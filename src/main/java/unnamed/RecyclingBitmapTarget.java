/*
 * A pooled bitmap target: recycle drops the bitmap reference before the base recycling, and
 * requeue hands the target back to its owning pool.
 */
package unnamed;

import android.graphics.Bitmap;

public final class RecyclingBitmapTarget extends BaseTarget {
    public Bitmap bitmap;
    public final BitmapPool owner;

    public RecyclingBitmapTarget(final BitmapPool owner) {
        this.owner = owner;
    }

    @Override
    public final void recycle() {
        this.bitmap = null;
        super.recycle();
    }

    @Override
    public final void requeue() {
        this.owner.release(this);
    }
}
