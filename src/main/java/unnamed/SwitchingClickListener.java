/*
 * Sends a view click to one of two actions on the target, chosen by kind: kind 0 calls j on it as
 * a ClickTarget, and any other kind calls cancel on it as a CancellableTarget.
 */
package unnamed;

import android.view.View;

public final class SwitchingClickListener implements View.OnClickListener {
    // Selects which action a click performs on the target.
    public final int kind;
    public final View.OnCreateContextMenuListener target;

    public SwitchingClickListener(View.OnCreateContextMenuListener clickTarget, int kind) {
        this.kind = kind;
        this.target = clickTarget;
    }

    @Override
    public final void onClick(View it) {
        switch(this.kind) {
            case 0: {
                ((ClickTarget)this.target).j();
                return;
            }
            // Any kind other than 0 reaches this case, and the cast throws ClassCastException if
            // the target is not a CancellableTarget.
            default: {
                ((CancellableTarget)this.target).cancel();
            }
        }
    }
}
