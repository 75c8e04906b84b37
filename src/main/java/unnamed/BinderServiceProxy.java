/*
 * Thin subclass that passes a binder, an interface descriptor and an int straight to BinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class BinderServiceProxy extends BinderProxy {
    public BinderServiceProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }
}
