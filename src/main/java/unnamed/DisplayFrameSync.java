/*
 * Abstract base for display-driven frame timing that holds a Choreographer and a DisplayManager
 * and two volatile nanosecond timestamps. It ignores display add and remove events. Subclasses
 * supply onReset, onFrame and onDisplayChanged, which this class leaves unimplemented.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Choreographer;

public abstract class DisplayFrameSync implements DisplayManager.DisplayListener {
    public final Choreographer choreographer;
    public final DisplayManager displayManager;
    public volatile long lastRefreshNanos;
    public volatile long lastVsyncNanos;

    public DisplayFrameSync(Choreographer choreographer, DisplayManager displayManager) {
        this.choreographer = choreographer;
        this.displayManager = displayManager;
        // Both timestamps start at one above Long.MIN_VALUE and keep that value until other code
        // writes them.
        this.lastVsyncNanos = -9223372036854775807L;
        this.lastRefreshNanos = -9223372036854775807L;
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayAdded(int displayId) {
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayRemoved(int displayId) {
    }

    public abstract void onReset();

    public abstract void onFrame();
}
