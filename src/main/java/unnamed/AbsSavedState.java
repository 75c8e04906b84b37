/*
 * Base for saved-state Parcelables that nest a parent state, written with writeParcelable and read
 * back with readParcelable. EMPTY_STATE marks an absent parent, but the two entry paths treat it
 * in opposite ways: the public constructor turns EMPTY_STATE into a null field, while the Parcel
 * constructor turns a null read into EMPTY_STATE.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbsSavedState implements Parcelable {
    public final Parcelable superState;

    public static final Creator<AbsSavedState> CREATOR =
            new TypedParcelableCreator(0);

    public static final EmptyState EMPTY_STATE =
            new EmptyState();

    public AbsSavedState(Parcelable superState) {
        if (superState == null) {
            ErrorReporter.fail("superState must not be null");
            throw null;
        }
        this.superState = superState == EMPTY_STATE ? null : superState;
    }

    public AbsSavedState() {
        this.superState = null;
    }

    public AbsSavedState(Parcel parcelable, ClassLoader classLoader) {
        Parcelable superState = parcelable.readParcelable(classLoader);
        this.superState = superState == null ? EMPTY_STATE : superState;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.superState, flags);
    }
}
