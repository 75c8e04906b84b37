/*
 * Holds a single deserialized event count, with value equality on total and a readable string
 * form.
 */
package unnamed;

@Serializable3
public final class GetDeviceEventCountByTimeResponse {

    public static final EventCountCompanion Companion = new EventCountCompanion();
    public final int total;

    /**
     * The first argument is a serialization presence mask in which bit 0 stands for total: a mask
     * of 1 passes, while 0 sends the missing field to throwMissingField.
     */
    public GetDeviceEventCountByTimeResponse(int i, int total) {
        if (1 != (i & 1)) {
            SerializationUtils.throwMissingField(i, 1, EventCountResponseSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.total = total;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GetDeviceEventCountByTimeResponse)) {
            return false;
        }
        return total == ((GetDeviceEventCountByTimeResponse) obj).total;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(total);
    }

    @Override
    public final String toString() {
        return StringJoinHelper.format(total, "GetDeviceEventCountByTimeResponse(total=", ")");
    }
}
