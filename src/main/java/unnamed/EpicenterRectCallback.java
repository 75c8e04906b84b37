/*
 * Supplies a fixed rectangle as a transition's epicenter; type 0 returns it unchanged, while other
 * types suppress an empty one.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

public final class EpicenterRectCallback extends Transition.EpicenterCallback {

    public final Rect epicenter;

    public final int type;

    public EpicenterRectCallback(int type, Rect rect) {
        this.type = type;
        this.epicenter = rect;
    }

    @Override
    public final Rect onGetEpicenter(Transition transition) {
        switch (this.type) {
            case 0:
                return this.epicenter;
            default:
                // an empty rect means no epicenter
                Rect rect = this.epicenter;
                // Rect.isEmpty is true when the width or height is zero or negative, e.g. Rect(0,
                // 0, 0, 10) gives null.
                if (rect.isEmpty()) {
                    rect = null;
                }
                return rect;
        }
    }
}
