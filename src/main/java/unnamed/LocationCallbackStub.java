/*
 * Binder stub that unpacks incoming location-callback transactions and posts notifier tasks to the
 * listener in ListenerHolder. A result or availability transaction reads its typed object from the
 * parcel, runs the full-read check and then posts the matching notifier. A finish transaction
 * posts a ConnectivityHolder that wraps this stub.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public final class LocationCallbackStub extends BinderStub implements LocationCallbackBinder
{
    public static final int CALLBACK_FLAGS = 0;
    public final ListenerHolder callback;

    public LocationCallbackStub(ListenerHolder callback)
    {
        super("com.google.android.gms.location.ILocationCallback", 3);
        this.callback = callback;
    }

    // Codes: 1 = location result, 2 = availability change, 3 = callback finished.
    @Override
    public final boolean onTransact(int code, Parcel data)
    {
        final ListenerHolder holder = this.callback;
        if (code != 1)
        {
            if (code != 2)
            {
                if (code != 3)
                {
                    // Unrecognised codes return false, reporting the transaction as not handled.
                    return false;
                }
                this.notifyFinished();
                return true;
            }
            LocationAvailability availability = (LocationAvailability) ParcelReader.readTyped(data, LocationAvailability.CREATOR);
            // Runs before the post, so whatever this check enforces happens before any
            // notification is queued.
            ParcelReader.checkFullyRead(data);
            holder.listener().post(new AvailabilityNotifier(availability));
            return true;
        }
        LocationResult result = (LocationResult) ParcelReader.readTyped(data, LocationResult.CREATOR);
        ParcelReader.checkFullyRead(data);
        holder.listener().post(new ResultNotifier(result, 23));
        return true;
    }

    /**
     * Also reached from outside onTransact; it posts to the same listener used by the other codes.
     */
    public final void notifyFinished()
    {
        callback.listener().post(new ConnectivityHolder(this));
    }
}
