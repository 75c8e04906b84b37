/*
 * Parcelable result made of an item list and two flags, written as numbered fields inside an
 * object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SelectionResult extends ParcelBase {
    public static final Parcelable.Creator<SelectionResult> CREATOR = new SelectionResultCreator(23);
    public final List items;
    public final boolean flagOne;
    public final boolean flagTwo;

    public SelectionResult(ArrayList items, boolean flagOne, boolean flagTwo) {
        this.items = items;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here must be passed to endObjectHeader after all fields are written,
        // which closes the object.
        int beginObjectHeader = ParcelHelper.beginObjectHeader(20293, parcel);
        ParcelHelper.writeList(parcel, 1, Collections.unmodifiableList(this.items));
        // Each flag goes out as an int, 1 or 0, after a field header whose size argument 4 matches
        // that int. Field ids 2 and 3 follow the list at id 1.
        ParcelHelper.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(this.flagOne ? 1 : 0);
        ParcelHelper.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(this.flagTwo ? 1 : 0);
        ParcelHelper.endObjectHeader(beginObjectHeader, parcel);
    }
}
