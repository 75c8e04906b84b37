/*
 * Computes one of three values on demand for its owner, picked by the kind fixed at construction.
 * Kind 0 gives display metrics for the owner's context. Kind 1 gives the density of the owner's
 * display metrics as a float. Any other kind reports whether a Compose view class can be loaded.
 */
package unnamed;

import android.util.DisplayMetrics;

public final class DisplayProbe implements KeyProvider {

    public final int kind;
    public final ProbeOwner owner;

    public DisplayProbe(ProbeOwner owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        ProbeOwner owner = this.owner;
        switch (kind) {
            case 0:
                return DeviceUtils.getDisplayMetrics2(owner.context);
            case 1:
                return (float) ((DisplayMetrics) owner.displayMetrics.getValue()).density;
            default:
                {
                    boolean available;
                    // Any Throwable from the class lookup is logged with the owner's tag and
                    // turned into false, so the check never propagates an error.
                    try {
                        Class.forName("androidx.compose.ui.platform.AndroidComposeView");
                        available = true;
                    } catch (Throwable e) {
                        StringFormat.logError("Compose not available: ", e, '.', owner.host.tag);
                        available = false;
                    }
                    return available;
                }
        }
    }
}
