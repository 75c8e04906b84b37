/*
 * Wraps an IBinder so it can be used as an IInterface; asBinder returns the stored binder as
 * given.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderInterfaceProxy implements RemoteInterface, IInterface {

    public final IBinder binder;

    public BinderInterfaceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
