/*
 * Carries a callback across processes as a Parcelable: writing it to a parcel stores a binder that
 * wraps this object. onResult does nothing here, and the class is not final, so a subclass can
 * supply its behaviour. The binder is created on the first write under a lock on this object, and
 * every later write sends that same binder.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RemoteCallbackHolder implements Parcelable {
   public static final Parcelable.Creator<RemoteCallbackHolder> CREATOR = new RemoteCallbackCreator(15);
   public RemoteCallbackBinder binder;

   public void onResult(int resultCode, Bundle resultData) {
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      synchronized (this) {
         if (this.binder == null) {
            this.binder = new RemoteCallbackBinderImpl(this);
         }
         parcel.writeStrongBinder(this.binder.asBinder());
      }
   }
}
