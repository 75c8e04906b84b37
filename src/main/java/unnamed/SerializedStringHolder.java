/*
 * Wraps one String. toString renders the object through JsonFormatHolder.json using the
 * Companion's serializer.
 */
package unnamed;

@mka
public final class SerializedStringHolder {
    public static final SerializedStringHolderCompanion Companion = new SerializedStringHolderCompanion();
    public final String value;

    public SerializedStringHolder(int i, String str) {
        // Bit 0 of i marks value as present. When it is clear, wxd.d runs and then throw null, so
        // no object is built.
        if (1 != (i & 1)) {
            wxd.d(i, 1, SerializedStringHolderSerializer.INSTANCE.d());
            throw null;
        }
        this.value = str;
    }

    @Override
    public final String toString() {
        z67 json = JsonFormatHolder.json;
        json.getClass();
        return json.d((xa7) Companion.serializer(), this);
    }

    public SerializedStringHolder(String str) {
        // getClass on a null str throws NullPointerException before value is assigned.
        str.getClass();
        this.value = str;
    }
}
