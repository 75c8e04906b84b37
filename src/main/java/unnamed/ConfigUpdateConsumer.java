/*
 * Routes a value given to accept to one of four ViewController update calls, chosen by the fixed
 * kind, and ignores the value whenever the controller is not attached.
 */
package unnamed;

import android.content.res.Configuration;

public final class ConfigUpdateConsumer implements ValueConsumer {
    public final int kind;
    public final ViewController target;

    public ConfigUpdateConsumer(ViewController target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        int kind = this.kind;
        ViewController target = this.target;
        // kind also fixes the value's runtime type: 0 expects a Configuration, 1 an Integer, 2 a
        // ResolutionChange, and any other kind a PlaybackChange. A value of the wrong type fails
        // the cast.
        switch (kind) {
            case 0:
                Configuration it = (Configuration) value;
                if (target.isAttached()) {
                    target.applyConfiguration(false, it);
                }
                break;
            case 1:
                Integer focus = (Integer) value;
                // Only the value 80 unpauses the controller; any other integer is ignored.
                if (target.isAttached() && focus.intValue() == 80) {
                    target.setPaused(false);
                }
                break;
            case 2:
                ResolutionChange change = (ResolutionChange) value;
                if (target.isAttached()) {
                    target.applyResolution(change.value, false);
                }
                break;
            default:
                PlaybackChange change2 = (PlaybackChange) value;
                if (target.isAttached()) {
                    target.applyPlayback(change2.value, false);
                }
                break;
        }
    }
}
