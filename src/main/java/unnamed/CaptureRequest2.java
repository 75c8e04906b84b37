/*
 * Immutable capture request bundling a list of capture configurations, a capture mode, a flash
 * type and a ScreenFlashListener, with value-style equals, hashCode and toString over all four
 * fields.
 */
package unnamed;

import java.util.ArrayList;

public final class CaptureRequest2 {
    public final ArrayList captureConfigs;
    public final int captureMode;
    public final int flashType;
    public final ScreenFlashListener result;

    public CaptureRequest2(ArrayList captureConfigs, int captureMode, int flashType, ScreenFlashListener listener) {
        this.captureConfigs = captureConfigs;
        this.captureMode = captureMode;
        this.flashType = flashType;
        this.result = listener;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CaptureRequest2)) {
            return false;
        }
        CaptureRequest2 another = (CaptureRequest2) other;
        if (!this.captureConfigs.equals(another.captureConfigs)) {
            return false;
        }
        if (this.captureMode != another.captureMode) {
            return false;
        }
        if (this.flashType != another.flashType) {
            return false;
        }
        // The listener is compared by reference, not equals, so requests with equal configs, mode
        // and flash but distinct listener instances are unequal.
        return this.result == another.result;
    }

    @Override
    public final int hashCode() {
        // Starts from the config list hash times 31, folds in mode and then flash type through
        // Diagnostics.combine with factor 31, and finally adds the listener's hash; equal requests
        // share the same listener object and therefore the same hash.
        int hash = this.captureConfigs.hashCode() * 31;
        int withMode = Diagnostics.combine(this.captureMode, hash, 31);
        int withFlash = Diagnostics.combine(this.flashType, withMode, 31);
        return this.result.hashCode() + withFlash;
    }

    @Override
    public final String toString() {
        return "CaptureRequest(captureConfigs=" + this.captureConfigs + ", captureMode=" + this.captureMode + ", flashType=" + this.flashType + ", result=" + this.result + ")";
    }
}
