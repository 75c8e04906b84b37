/*
 * A serializable chat query with required content and optional inputs, conversationId and files.
 * One constructor takes a seen mask in which bit n marks element n as present, and the other sets
 * all four fields directly. Equality, hashing and toString cover the same four fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

@Serializable
public final class JoyChatQuery {
    public static final JoyChatQueryCompanion Companion = new JoyChatQueryCompanion();
    /**
     * Only files, at index 3, needs a lazily created serializer; the other slots are null.
     */
    public static final Lazy[] childSerializers = {null, null, null, Lazies.lazy(LazyThreadSafetyMode.PUBLICATION, new ChatSerializerFactory(7))};
    public final String content;
    public final String inputs;
    public final String conversationId;
    public final List files;

    public JoyChatQuery(int seen, String content, String inputs, String conversationId, List files) {
        // Only content is required; the other fields fall back to null when absent
        if (1 != (seen & 1)) {
            SerializationUtils.throwMissingFields(seen, 1, JoyChatQuerySerializer.INSTANCE.getDescriptor());
            // throw null is reached only if throwMissingFields returns, and it then throws a
            // NullPointerException.
            throw null;
        }
        this.content = content;
        // Example: seen 5 sets content and conversationId and leaves inputs and files null.
        if ((seen & 2) == 0) {
            this.inputs = null;
        } else {
            this.inputs = inputs;
        }
        if ((seen & 4) == 0) {
            this.conversationId = null;
        } else {
            this.conversationId = conversationId;
        }
        if ((seen & 8) == 0) {
            this.files = null;
            return;
        }
        this.files = files;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JoyChatQuery)) {
            return false;
        }
        JoyChatQuery joyChatQuery = (JoyChatQuery) obj;
        if (!ObjectUtils.areEqual(this.content, joyChatQuery.content)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.inputs, joyChatQuery.inputs)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.conversationId, joyChatQuery.conversationId)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.files, joyChatQuery.files)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the 31 multiplier. content is hashed directly, while each
        // nullable field adds 0 when it is null.
        int hashCode = this.content.hashCode() * 31;
        String str = this.inputs;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.conversationId;
        int hashCode3 = (hashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        List list = this.files;
        return hashCode3 + (list != null ? list.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "JoyChatQuery(content=" + this.content + ", inputs=" + this.inputs + ", conversationId=" + this.conversationId + ", files=" + this.files + ")";
    }

    public JoyChatQuery(String content, String inputs, String conversationId, ArrayList files) {
        this.content = content;
        this.inputs = inputs;
        this.conversationId = conversationId;
        this.files = files;
    }
}
