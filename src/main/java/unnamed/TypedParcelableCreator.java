/*
 * Provides one Parcelable creator for three saved-state types, chosen by kind: 0 yields only the
 * shared empty AbstractSavedState, 1 yields ViewSavedState and any other value yields SavedState.
 * The two createFromParcel overloads behave the same except that the first uses a null class
 * loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TypedParcelableCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public TypedParcelableCreator(int i) {
        kind = i;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 0:
                // Kind 0 accepts only a null nested parcelable and returns the shared EMPTY_STATE;
                // a non-null one is reported as a failure.
                Parcelable superState = parcel.readParcelable(null);
                if (superState == null) {
                    return AbstractSavedState.EMPTY_STATE;
                }
                ErrorReporter.failState("superState must be null");
                return null;
            case 1:
                return new ViewSavedState(parcel, (ClassLoader) null);
            default:
                return new SavedState(parcel, (ClassLoader) null);
        }
    }

    @Override
    public Object[] newArray(int i) {
        // Allocates an array of the same type that createFromParcel produces for this kind.
        switch (kind) {
            case 0:
                return new AbstractSavedState[i];
            case 1:
                return new ViewSavedState[i];
            default:
                return new SavedState[i];
        }
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (kind) {
            case 0:
                Parcelable superState = parcel.readParcelable(classLoader);
                if (superState == null) {
                    return AbstractSavedState.EMPTY_STATE;
                }
                ErrorReporter.failState("superState must be null");
                return null;
            case 1:
                return new ViewSavedState(parcel, classLoader);
            default:
                return new SavedState(parcel, classLoader);
        }
    }
}
