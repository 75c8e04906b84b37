/*
 * Client-side Binder proxy that sends calls to a remote service through the stored IBinder. Each
 * call follows the same pattern. It obtains request and reply parcels and writes the interface
 * descriptor token and the arguments. It then runs a blocking transaction with a numeric code,
 * rethrows any remote exception and reads back an int that counts as true when non-zero. Both
 * parcels are recycled in finally blocks, even on failure.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteServiceProxy2 implements RemoteServiceInterface {
    /**
     * Must be set before any call; every method dereferences it.
     */
    public IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    public final boolean unregisterCallback(Callback callback) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(RemoteServiceInterface.DESCRIPTOR);
            obtain.writeStrongInterface(callback);
            // Uses transaction code 3 with flags 0, so the call waits for the reply.
            this.remote.transact(3, obtain, obtain2, 0);
            // Rethrows an exception written by the remote side before the result is read.
            obtain2.readException();
            return obtain2.readInt() != 0;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    public final boolean ping() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(RemoteServiceInterface.DESCRIPTOR);
            // The call sends a single long argument of 0 after the token.
            obtain.writeLong(0L);
            this.remote.transact(2, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    public final boolean registerCallbackWithUri(Callback callback, Uri uri, Bundle bundle) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(RemoteServiceInterface.DESCRIPTOR);
            obtain.writeStrongInterface(callback);
            // uri and bundle are written in this order after the callback, with -1 appended last;
            // the remote side reads them in this order.
            ParcelUtils.writeTypedObject(obtain, uri);
            ParcelUtils.writeTypedObject(obtain, bundle);
            obtain.writeInt(-1);
            this.remote.transact(4, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt() != 0;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
