/*
 * Parcelable state that carries an index and a flag on top of the base state; the parcel
 * constructor reads both after the base fields, in the order writeToParcel writes them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends BaseParcelState {
    public static final Parcelable.Creator<SavedState> CREATOR = new TypedParcelableCreator(2);
    public int savedIndex;
    public boolean savedFlag;

    public SavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        this.savedIndex = parcel.readInt();
        this.savedFlag = parcel.readInt() != 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.savedIndex);
        // The flag travels as an int, 1 for true and 0 for false, and reading treats any nonzero
        // value as true.
        out.writeInt(this.savedFlag ? 1 : 0);
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }
}
