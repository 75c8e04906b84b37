/*
 * Immutable serializable snapshot of a play state: a serial number, the recycle flag, volume,
 * maximum duration, an index and a list of music entries. The direct constructor requires a
 * non-null serial number. The mask constructor used on deserialization requires all six fields to
 * be present. equals, hashCode and toString cover every field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

@Serializable
public final class LullabyPlayStateResponse {
    public final String serialNumber;
    public final boolean recycle;
    public final int volume;
    public final int maxDuration;
    public final int idx;
    public final List musics;

    public LullabyPlayStateResponse(String serialNumber, boolean recycle, int volume, int maxDuration, int idx, ArrayList musics) {
        // Rejects a null serial number at construction, because getClass throws on null.
        serialNumber.getClass();
        this.serialNumber = serialNumber;
        this.recycle = recycle;
        this.volume = volume;
        this.maxDuration = maxDuration;
        this.idx = idx;
        this.musics = musics;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LullabyPlayStateResponse)) {
            return false;
        }
        LullabyPlayStateResponse that = (LullabyPlayStateResponse) other;
        if (!ObjectUtils.areEqual(this.serialNumber, that.serialNumber)) {
            return false;
        }
        if (this.recycle != that.recycle) {
            return false;
        }
        if (this.volume != that.volume) {
            return false;
        }
        if (this.maxDuration != that.maxDuration) {
            return false;
        }
        if (this.idx != that.idx) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.musics, that.musics)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash chains the fields with factor 31: serial number and recycle first, then volume,
        // maxDuration and idx nested in that order, with the music list's hash added last.
        int a = StringFormat.hashWithBoolean((this.serialNumber.hashCode() * 31), 31, this.recycle);
        return this.musics.hashCode() + Diagnostics.hashWithInt(this.idx, Diagnostics.hashWithInt(this.maxDuration, Diagnostics.hashWithInt(this.volume, a, 31), 31), 31);
    }

    @Override
    public final String toString() {
        // The text starts with a label that differs from the class name, so log output shows that
        // label.
        StringBuilder sb = new StringBuilder("DeviceControlLullabyGetPlayStateResponse(serialNumber=");
        sb.append(this.serialNumber);
        sb.append(", recycle=");
        sb.append(this.recycle);
        sb.append(", volume=");
        // The helper receives volume, maxDuration and the two labels, and idx is appended directly
        // after it.
        Log2.appendIntPair(this.volume, this.maxDuration, ", maxDuration=", ", idx=", sb);
        sb.append(this.idx);
        sb.append(", musics=");
        sb.append(this.musics);
        sb.append(")");
        return sb.toString();
    }

    public static final LullabyPlayStateResponseCompanion Companion = new LullabyPlayStateResponseCompanion();
    /**
     * Only element 5, the music list, has a lazily created serializer; the other five slots are
     * null.
     */
    public static final KSerializerLike[] childSerializers = {null, null, null, null, null, LazyFactory2.create(LazyMode.PUBLICATION, new SerializerProvider(12))};
    static {
        LazyInitializer.create(new SerializerLoader(3));
    }


    /**
     * 63 sets bits 1 to 32, one per field, and every bit is required. Example: seen = 31 lacks the
     * music bit, so construction fails through throwMissingFieldException.
     */
    public LullabyPlayStateResponse(int seen, String serialNumber, boolean recycle, int volume, int maxDuration, int idx, List musics) {
        if (63 != (seen & 63)) {
            SerializationUtils.throwMissingFieldException(seen, 63, LullabyPlayStateResponseSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.serialNumber = serialNumber;
        this.recycle = recycle;
        this.volume = volume;
        this.maxDuration = maxDuration;
        this.idx = idx;
        this.musics = musics;
    }
}
