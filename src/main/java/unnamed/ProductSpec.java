/*
 * Serializable spec with a required code and label and an optional extra and note; toString
 * renders it as JSON through the shared configured Json instance.
 */
package unnamed;

@Serializable
public final class ProductSpec {
    public static final ProductSpecCompanion Companion = new ProductSpecCompanion();
    public final int code;
    public final String label;
    public final SpecDetails extra;
    public final String note;

    /**
     * seen is the presence mask: bits 1 and 2 are code and label, and bits 4 and 8 are extra and
     * note. A mask of 7 keeps extra and sets note to null, while a mask without both low bits
     * throws.
     */
    public ProductSpec(int seen, int code, String label, SpecDetails extra, String note) {
        // code and label are required
        if (3 != (seen & 3)) {
            PluginExceptions.throwMissingFieldException(seen, 3, ProductSpecSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.code = code;
        this.label = label;
        if ((seen & 4) == 0) {
            this.extra = null;
        } else {
            this.extra = extra;
        }
        if ((seen & 8) == 0) {
            this.note = null;
            return;
        }
        this.note = note;
    }

    @Override
    public final String toString() {
        Json json = JsonConfig.json;
        return json.encodeToString((KSerializer) Companion.serializer(), this);
    }

    public ProductSpec(int code, String label, SpecDetails extra, String note) {
        this.code = code;
        this.label = label;
        this.extra = extra;
        this.note = note;
    }
}
