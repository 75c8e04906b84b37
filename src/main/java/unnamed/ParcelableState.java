/*
 * Holds state written to a Parcel as eight values in a fixed order: two string lists, a typed
 * array, an int, a string, another string list and two typed lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelableState implements Parcelable {

    public ArrayList names;
    public ArrayList tags;
    public RecordState[] attachments;
    public int flags;
    public String title;
    public ArrayList labels;
    public ArrayList extras;
    public ArrayList entries;

    public static final Parcelable.Creator<ParcelableState> CREATOR = new ParcelableCreator(18);

    @Override
    public final int describeContents() {
        // Zero means the contents carry no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int parcelFlags) {
        // Parcel data is read back sequentially, so the reading side must follow exactly this
        // order.
        dest.writeStringList(names);
        dest.writeStringList(tags);
        dest.writeTypedArray(attachments, parcelFlags);
        dest.writeInt(flags);
        dest.writeString(title);
        dest.writeStringList(labels);
        dest.writeTypedList(extras);
        dest.writeTypedList(entries);
    }
}
