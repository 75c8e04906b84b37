/*
 * Value holding a crop rectangle and two sizes, with equality and hashing over all three fields.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Size;

public final class PreferredChildSize {
    public final Rect cropRectBeforeScaling;
    public final Size childSizeToScale;
    public final Size originalSelectedChildSize;

    public PreferredChildSize(Rect rect, Size size, Size originalSelectedChildSize) {
        this.cropRectBeforeScaling = rect;
        this.childSizeToScale = size;
        this.originalSelectedChildSize = originalSelectedChildSize;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PreferredChildSize)) {
            return false;
        }
        PreferredChildSize preferredChildSize = (PreferredChildSize) obj;
        // The rectangle is compared with its own equals, so it must be non-null; the two sizes are
        // compared through ObjectUtils.areEqual.
        return this.cropRectBeforeScaling.equals(preferredChildSize.cropRectBeforeScaling) && ObjectUtils.areEqual(this.childSizeToScale, preferredChildSize.childSizeToScale) && ObjectUtils.areEqual(this.originalSelectedChildSize, preferredChildSize.originalSelectedChildSize);
    }

    public final int hashCode() {
        // Equivalent to crop*961 + childSize*31 + original; with hashes 1, 2 and 3 this gives 961
        // + 62 + 3 = 1026. All three fields must be non-null here.
        return this.originalSelectedChildSize.hashCode() + ((this.childSizeToScale.hashCode() + (this.cropRectBeforeScaling.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "PreferredChildSize(cropRectBeforeScaling=" + this.cropRectBeforeScaling + ", childSizeToScale=" + this.childSizeToScale + ", originalSelectedChildSize=" + this.originalSelectedChildSize + ")";
    }
}
