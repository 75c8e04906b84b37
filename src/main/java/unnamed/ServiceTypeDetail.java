/*
 * Immutable, serializable record of three ints (price, count, packType) with value equality, a
 * hash built from all three and a labelled toString. Decoding fails unless all three are present.
 */
package unnamed;

@SerialModel
public final class ServiceTypeDetail {

    public static final ServiceTypeDetailCompanion Companion = new ServiceTypeDetailCompanion();

    public final int price;

    public final int count;

    public final int packType;

    // Serialization constructor: all three fields are required.
    public ServiceTypeDetail(int seen, int price, int count, int packType) {
        // The mask 7 needs three presence bits; seen = 5 has only two, so throwMissingFields
        // reports it. If that call ever returned, throw null would raise a NullPointerException.
        if (7 != (seen & 7)) {
            SerialChecks.throwMissingFields(seen, 7, ServiceTypeDetailSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.price = price;
        this.count = count;
        this.packType = packType;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ServiceTypeDetail)) {
            return false;
        }
        ServiceTypeDetail detail = (ServiceTypeDetail) other;
        if (this.price != detail.price) {
            return false;
        }
        if (this.count != detail.count) {
            return false;
        }
        return this.packType == detail.packType;
    }

    @Override
    public final int hashCode() {
        // Starts from 31 * price; HashMixer folds in count, then packType's hash is added, so
        // equal records hash alike.
        int result = Integer.hashCode(this.price) * 31;
        int mixed = HashMixer.mix(this.count, result, 31);
        return Integer.hashCode(this.packType) + mixed;
    }

    @Override
    public final String toString() {
        return TextBuilder.finish(TextBuilder.start(this.price, "ClientConfigurationMotionCallServiceTypeDetail(price=", this.count, ", count=", ", packType="), this.packType,
                ")");
    }
}
