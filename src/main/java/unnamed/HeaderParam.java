/*
 * Immutable name and value pair for a header parameter. The constructor rejects null arguments
 * through getClass calls, equality compares both parts with StringMatcher.textEquals, and hashing
 * uses their lowercase forms.
 */
package unnamed;

import java.util.Locale;

public final class HeaderParam {

    public final String name;

    public final String value;

    public HeaderParam(String name, String value) {
        name.getClass();
        value.getClass();
        this.name = name;
        this.value = value;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof HeaderParam) {
            HeaderParam headerValueParam = (HeaderParam) obj;
            if (StringMatcher.textEquals(headerValueParam.name, this.name) && StringMatcher.textEquals(headerValueParam.value, this.value)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        Locale locale = Locale.ROOT;
        String lowerName = this.name.toLowerCase(locale);
        lowerName.getClass();
        int nameHash = lowerName.hashCode();
        String lowerValue = this.value.toLowerCase(locale);
        lowerValue.getClass();
        // Equals the value hash plus 32 times the name hash: for name "A" and value "b" it is 98 +
        // 32 * 97 = 3202, the same as for "a" and "B".
        return lowerValue.hashCode() + (nameHash * 31) + nameHash;
    }

    public final String toString() {
        return StringFormat.appendAndBuild(new StringBuilder("HeaderValueParam(name=").append(this.name).append(", value="), this.value, ", escapeValue=false)");
    }
}
