/*
 * Parcelable record of client identity strings, a mutable flags field and a client version.
 * writeToParcel writes them as numbered fields 1 to 7 between a header and a closing call from
 * w3e, and CREATOR is the static factory that Android reads instances back through.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ClientInfo extends gs {
    public static final Parcelable.Creator<ClientInfo> CREATOR;
    public final String appId;
    public final String sender;
    public final String instanceId;
    public final String scope;
    public final String subtype;
    public int flags;
    public final String clientVersion;

    static {
        CREATOR = new s8d(21);
    }

    public ClientInfo(int flags, String appId, String sender, String instanceId, String scope, String subtype, String clientVersion) {
        super();
        this.appId = appId;
        this.sender = sender;
        this.instanceId = instanceId;
        this.scope = scope;
        this.subtype = subtype;
        this.flags = flags;
        this.clientVersion = clientVersion;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position w3e.m returns must be passed to w3e.n after the last field, so the write is
        // closed around every field.
        int start = w3e.m(20293, parcel);
        w3e.h(parcel, 1, this.appId);
        w3e.h(parcel, 2, this.sender);
        w3e.h(parcel, 3, this.instanceId);
        w3e.h(parcel, 4, this.scope);
        w3e.h(parcel, 5, this.subtype);
        int flagsValue = this.flags;
        // Unlike the string fields, flags is written as a header from w3e.l for field 6, followed
        // by the raw int.
        w3e.l(parcel, 6, 4);
        parcel.writeInt(flagsValue);
        w3e.h(parcel, 7, this.clientVersion);
        w3e.n(start, parcel);
    }

    /**
     * This constructor leaves flags at 0 and always sets clientVersion to the fixed "fcm-25.1.3".
     */
    public ClientInfo(String appId, String sender, String instanceId, String scope, String subtype) {
        super();
        this.appId = appId;
        this.sender = sender;
        this.instanceId = instanceId;
        this.scope = scope;
        this.subtype = subtype;
        this.clientVersion = "fcm-25.1.3";
    }
}
