/*
 * Holds a payload type, optional TransactionInfo options and an optional label, with equality over
 * all three. toString formats the object through JsonDefaults.json and its Companion serializer.
 * One constructor is for direct use and leaves options null. The other takes a bitmask of the
 * fields seen, requires bit 0 for type, and sets options or label to null when bit 1 or bit 2 is
 * clear.
 */
package unnamed;

@mka
public final class TypedPayload {

    public static final TypedPayloadCompanion Companion = new TypedPayloadCompanion();
    /**
     * One entry per field, in order: only type gets a lazily created serializer from vwc.d, and
     * the two null entries sit at the positions of options and label.
     */
    public static final hh7[] childSerializers = {vwc.d(uh7.PUBLICATION, new d37(26)), null, null};

    public final PayloadType type;
    public final TransactionInfo options;
    public final String label;

    public TypedPayload(PayloadType type, String label) {
        type.getClass();
        this.type = type;
        this.options = null;
        this.label = label;
    }

    public TypedPayload(int seen, PayloadType type, TransactionInfo options, String label) {
        if (1 != (1 & seen)) {
            wxd.d(seen, 1, TypedPayloadSerializer.INSTANCE.d());
            throw null;
        } else {

            this.type = type;
            if ((seen & 2) == 0) {
                this.options = null;
            } else {
                this.options = options;
            }

            if ((seen & 4) == 0) {
                this.label = null;
            } else {
                this.label = label;
            }

        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof TypedPayload)) {
            return false;
        } else {
            TypedPayload other = (TypedPayload)o;
            // type is compared by reference, while options and label are compared through mn6.b.
            if (this.type != other.type) {
                return false;
            } else if (!mn6.b(this.options, other.options)) {
                return false;
            } else {
                return mn6.b(this.label, other.label);
            }
        }
    }

    @Override
    public int hashCode() {
        int typeHash = this.type.hashCode();
        int optionsHash;
        if (this.options == null) {
            optionsHash = 0;
        } else {
            optionsHash = this.options.hashCode();
        }

        // Combines the three hashes as (type * 31 + options) * 31 + label, with null counting as
        // 0. For example, a type hash of 1 with no options and no label gives (31 + 0) * 31 + 0 =
        // 961.
        int partial = (typeHash * 31 + optionsHash) * 31;
        int labelHash = 0;
        String currentLabel = this.label;
        if (currentLabel != null) {
            labelHash = currentLabel.hashCode();
        }

        return partial + labelHash;
    }

    @Override
    public String toString() {
        z67 json = JsonDefaults.json;
        json.getClass();
        return json.d((xa7)Companion.serializer(), this);
    }
}
