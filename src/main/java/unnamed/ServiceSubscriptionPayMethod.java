/*
 * Holds four strings, id, type, display and env, as a serializable value with value equality. The
 * constructor takes a bit mask of the fields a decoder found and rejects input unless type,
 * display and env were all present. equals, hashCode and toString all use the same four fields,
 * and id may be null.
 */
package unnamed;

@Serializable
public final class ServiceSubscriptionPayMethod {
    public final String id;
    public final String         type;
    public final String         display;
    public final String         env;
    public static final DeviceSettingsSerializerHolder Companion = new DeviceSettingsSerializerHolder();

    public ServiceSubscriptionPayMethod(
            int seen,
            String id,
            String type,
            String display,
            String env) {

        // type, display and env (bits 1 to 3) are required; id (bit 0) is optional
        if ((seen & 14) != 14) {
            // For example, seen = 7 has bit 3 clear, so 7 & 14 = 6 and the missing fields are
            // reported against the serializer's descriptor.
            SerializationUtils.throwMissingFields(seen, 14, ServiceSubscriptionPayMethodSerializer.INSTANCE.getDescriptor());
            throw null;
        } else {
            // A clear bit 0 leaves id null even when a value was passed in.
            if ((seen & 1) == 0) {
                this.id = null;
            } else {
                this.id = id;
            }

            this.type = type;
            this.display = display;
            this.env = env;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ServiceSubscriptionPayMethod)) {
            return false;
        } else {
            ServiceSubscriptionPayMethod that = (ServiceSubscriptionPayMethod) other;
            if (!ObjectUtils.areEqual(this.id, that.id)) {
                return false;
            } else if (!ObjectUtils.areEqual(this.type, that.type)) {
                return false;
            } else if (!ObjectUtils.areEqual(this.display, that.display)) {
                return false;
            } else {
                return ObjectUtils.areEqual(this.env, that.env);
            }
        }
    }

    @Override
    public int hashCode() {
        String field = this.id;

        // Null fields contribute 0 and each step multiplies by 31. Objects equal under equals,
        // which compares the same four fields, therefore hash alike.
        int result = DataClassHelpers.hashField((field == null ? 0 : field.hashCode()) * 31, 31, this.type);
        field = this.display;
        int withDisplay = (result + (field == null ? 0 : field.hashCode())) * 31;
        field = this.env;
        return withDisplay + (field == null ? 0 : field.hashCode());
    }

    @Override
    public String toString() {
        return KotlinOutlines.finishString(DataClassHelpers.startString("ServiceSubscriptionPayMethod(id=", this.id, ", type=", this.type, ", display="), this.display, ", env=", this.env, ")");
    }
}
