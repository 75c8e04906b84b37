/*
 * An abstract text-input control with a static helper that appends any value to a StringBuilder.
 */
package unnamed;

import android.text.InputFilter;

import java.io.IOException;

public abstract class TextInputDelegate {
    public static void appendValue(StringBuilder toStringApplier, Object obj, Action2 action2) throws IOException {
        // A given transform takes priority, and its CharSequence result is appended. Otherwise a
        // Character is appended as a char, another non-text object through toString, and a
        // CharSequence or null directly, where null appends "null".
        if (action2 != null) {
            toStringApplier.append((CharSequence) action2.invoke(obj));
            return;
        }
        if (!(obj == null) && !(obj instanceof CharSequence)) {
            if (obj instanceof Character) {
                toStringApplier.append(((Character)obj).charValue());
                return;
            } else {
                toStringApplier.append(obj.toString());
                return;
            }
        }
        toStringApplier.append((CharSequence) obj);
    }

    public abstract boolean isAllCaps();

    public abstract void setCursorVisible(boolean visible);

    public abstract void setSingleLine(boolean singleLine);

    public abstract InputFilter[] setFilters(InputFilter[] filters);

}
