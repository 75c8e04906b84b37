/*
 * Mutable serializable value holding a location area id and a label. Equality, hashing and the
 * text form are all based on those two fields.
 */
package unnamed;

@SerializableModel
public final class GetDeviceLocationResponse {
    public static final SerializerProvider Companion = new SerializerProvider();
    /**
     * Both fields are public and mutable. Changing either one changes equals and hashCode, so
     * don't change them while the object is a key in a hash-based collection.
     */
    public String label;
    public String locationAreaId;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GetDeviceLocationResponse)) {
            return false;
        }
        GetDeviceLocationResponse getDeviceLocationResponse = (GetDeviceLocationResponse) other;
        if (!ObjectUtils.equal(this.locationAreaId, getDeviceLocationResponse.locationAreaId)) {
            return false;
        }
        return ObjectUtils.equal(this.label, getDeviceLocationResponse.label);
    }

    @Override
    public final int hashCode() {
        String locationAreaId = this.locationAreaId;
        // A null field counts as 0, so an object with both fields null hashes to 0. The area id's
        // hash is multiplied by 31 before the label's hash is added.
        int hashCode = (locationAreaId == null ? 0 : locationAreaId.hashCode()) * 31;
        String label = this.label;
        return hashCode + (label != null ? label.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return Diagnostics.concat("GetDeviceLocationResponse(locationAreaId=", this.locationAreaId, ", label=", this.label, ")");
    }
}
