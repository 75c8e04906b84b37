/*
 * Holds one notification request, made of a package name, an id and a Notification, and sends it
 * over a side channel as a one-way binder transaction. send writes the arguments by hand in a
 * fixed order, and the receiver must read them back in that same order.
 */
package unnamed;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

//   サービスに通知を送信にするための タスク
public final class NotifyTask {
    public final String packageName;
    public final int id;
    public final Notification notification;

    public NotifyTask(String packageName, int id, Notification notification) {
        this.packageName = packageName;
        this.id = id;
        this.notification = notification;
    }

    public final void send(jb6 sideChannel) throws RemoteException {
        String packageName = this.packageName;
        int id = this.id;
        Parcelable notification = this.notification;
        hb6 proxy = (hb6) sideChannel;
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(jb6.c);
            data.writeString(packageName);
            data.writeInt(id);
            // The tag argument is always null, which matches the tag:null that toString prints.
            data.writeString(null);
            // Standard AIDL marker showing that a non-null Parcelable follows.
            data.writeInt(1);
            notification.writeToParcel(data, 0);
            // transaction 1, sent one-way (flag 1) without a reply parcel
            proxy.e.transact(1, data, null, 1);
        } finally {
            // The finally block returns the pooled Parcel even when transact throws.
            data.recycle();
        }
    }

    // 通知タスクを表示
    public String toString() {
        return "NotifyTask[" + "packageName:" + this.packageName + ", id:" + this.id + ", tag:null" + "]";
    }
}
