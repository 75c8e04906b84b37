/*
 * Abstract Binder base that also implements RemoteServiceInterface and IInterface, with
 * interfaceVersion fixed at 0.
 */
package unnamed;

import android.os.Binder;
import android.os.IInterface;

public abstract class BinderStub extends Binder implements RemoteServiceInterface, IInterface {
    public static final int interfaceVersion;

    static {
        interfaceVersion = 0;
    }
}
