/*
 * Holds a preferences file name and a useDataStore flag, with equality and hashing both derived
 * from the same two-element toList result.
 */
package unnamed;

import java.util.List;

public final class SharedPreferencesOptions {
    public final String fileName;
    public final boolean useDataStore;

    public SharedPreferencesOptions(String fileName, boolean useDataStore) {
        this.fileName = fileName;
        this.useDataStore = useDataStore;
    }

    public final List toList() {
        Boolean useDataStore = this.useDataStore;
        return bj2.g(this.fileName, useDataStore);
    }

    public final boolean equals(Object other) {
        if (!(other instanceof SharedPreferencesOptions)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        // Type is checked before identity. Equal instances compare through Equality.deepEquals on
        // toList, consistent with hashCode.
        return Equality.deepEquals(toList(), ((SharedPreferencesOptions) other).toList());
    }

    public final int hashCode() {
        return toList().hashCode();
    }

    public final String toString() {
        return "SharedPreferencesPigeonOptions(fileName=" + this.fileName + ", useDataStore=" + this.useDataStore + ")";
    }
}
