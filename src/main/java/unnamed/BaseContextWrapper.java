/*
 * Abstract ContextWrapper that starts with a null base context; its static helper reads a
 * context's resources and checks whether they are an AbstractCodecBase.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class BaseContextWrapper extends ContextWrapper {

    public static final Object NULL_VALUE = null;

    public static void checkResources(Context context) {
        if (!(context.getResources() instanceof AbstractCodecBase)) {
            context.getResources();
            int flag = ResourceFlags.value;
        }
    }

    protected BaseContextWrapper() {

        super(null);

    }
}
