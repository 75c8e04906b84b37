/*
 * A matcher that compares a character range with a fixed text and marks the given CmapSubtable
 * when they match. Three shared instances exist, all with kind 0, so toString returns the text
 * itself.
 */
package unnamed;

import android.text.TextUtils;

public final class PrefixMatcher implements PatternMatcher {
    public static final PrefixMatcher TINK = new PrefixMatcher("TINK", 0);
    public static final PrefixMatcher CRUNCHY = new PrefixMatcher("CRUNCHY", 0);
    public static final PrefixMatcher NO_PREFIX = new PrefixMatcher("NO_PREFIX", 0);
    public final int kind;
    public final String text;

    public PrefixMatcher(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public boolean accept(CharSequence charSequence, int i, int i2, CmapSubtable cmapSubtable) {
        // Compares the range [i, i2) with text. It returns false after a match and true otherwise.
        if (TextUtils.equals(charSequence.subSequence(i, i2), text)) {
            // Keeps the low two bits of cachedHash, sets bit 2 and clears the higher bits, so 11
            // becomes 7.
            cmapSubtable.cachedHash = 4 | (cmapSubtable.cachedHash & 3);
            return false;
        }
        return true;
    }

    @Override
    public Object getResult() {
        return this;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return text;
            default:
                return super.toString();
        }
    }
}
