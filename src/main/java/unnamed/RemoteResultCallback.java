/*
 * Binder callback that receives one ParcelableResult; delivery may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteResultCallback extends IInterface {
    void deliverResult(ParcelableResult result) throws RemoteException;
}
