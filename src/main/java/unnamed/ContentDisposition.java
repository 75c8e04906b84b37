/*
 * A header value made of a disposition token and its parameter list, with equality and hashing
 * based on both parts.
 */
package unnamed;

import java.util.List;

public final class ContentDisposition extends ParameterizedHeaderValue {

    public static final int $stable = 0;

    public ContentDisposition(String disposition, List params) {
        super(disposition, params);
    }

    @Override
    public final boolean equals(Object o) {

        if (!(o instanceof ContentDisposition)) {
            return false;
        } else {
            String value = (String) this.content;
            ContentDisposition other = (ContentDisposition) o;

            // Two values are equal only when both the token and the parameter list match.
            return ObjectUtils.equal(value, (String) other.content) && ObjectUtils.equal((List) this.parameters, (List) other.parameters);

        }
    }

    @Override
    public final int hashCode() {
        // The content is cast to String, so a null token throws NullPointerException here.
        int hash = ((String) this.content).hashCode();

        // This is the usual 31-multiplier mix. For example, a token hash of 3 and a list hash of 5
        // give 3*31+5 = 98.
        return hash * 31 + ((List) this.parameters).hashCode();
    }

    static {
        new ContentDisposition("file", EmptyList.INSTANCE);
        new ContentDisposition("mixed", EmptyList.INSTANCE);
        new ContentDisposition("attachment", EmptyList.INSTANCE);
        new ContentDisposition("inline", EmptyList.INSTANCE);
    }
}
