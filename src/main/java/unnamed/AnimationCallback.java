/*
 * Transition callback whose behavior is chosen by mode. Mode 0 passes the target view and 1.0F to
 * w9c.a, mode 1 calls y on the target as a vob, and any other mode keeps a running count on a
 * target apb. In every mode, c ends by passing this to transition.v.
 */
package unnamed;

import android.view.View;

public final class AnimationCallback extends wob {
    public Object target;
    public final int mode;

    public AnimationCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void c(vob transition) {
        Object obj = this.target;
        switch (mode) {
            case 0:
                y9c viewUtils = w9c.a;
                viewUtils.c((View) obj, 1.0F);
                transition.v(this);
                break;
            case 1:
                ((vob) obj).y();
                transition.v(this);
                break;
            default:
                apb parent = (apb) obj;
                // Only the call that brings h0 to zero clears i0 and calls m, which lets a run F
                // again.
                parent.h0--;
                if (parent.h0 == 0) {
                    parent.i0 = false;
                    parent.m();
                }
                transition.v(this);
        }
    }

    @Override
    public void a(vob transition) {
        switch (mode) {
            case 2:
                apb parent = (apb) target;
                if (!parent.i0) {
                    parent.F();
                    parent.i0 = true;
                }
                return;
            default:
                return;
        }
    }

    public AnimationCallback() {
        super();
        mode = 2;
    }
}
