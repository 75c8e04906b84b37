/*
 * Holds one DRM scheme entry: a UUID, an optional license URL, a MIME type and a data payload. It
 * can be written to and rebuilt from an Android Parcel. Equality compares all four values, with
 * the byte payload compared element by element. The hash is computed lazily and cached.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

public final class DrmSchemeData implements Parcelable {
    public static final Parcelable.Creator<DrmSchemeData> CREATOR = new ParcelableCreator(15);
    /**
     * Zero means not yet computed; a hash that really is zero is recomputed on each call.
     */
    public int cachedHash;
    public final byte[] data;
    public final String licenseUrl;
    public final String mimeType;
    public final UUID uuid;

    public DrmSchemeData(UUID uuid, String licenseUrl, String mimeType, byte[] data) {
        // Both uuid and mimeType are checked for null before use, so either one being null throws
        // NullPointerException.
        uuid.getClass();
        this.uuid = uuid;
        this.licenseUrl = licenseUrl;
        mimeType.getClass();
        this.mimeType = Strings.normalizeMimeType(mimeType);
        this.data = data;
    }

    public DrmSchemeData(Parcel parcel) {
        // The UUID is rebuilt from the most and then least significant bits, in the order
        // writeToParcel wrote them.
        this.uuid = new UUID(parcel.readLong(), parcel.readLong());
        this.licenseUrl = parcel.readString();
        String mimeType1 = parcel.readString();
        // The string read from the parcel is stored as is, without a second pass through
        // normalizeMimeType.
        this.mimeType = mimeType1;
        this.data = parcel.createByteArray();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        // A null argument fails the instanceof test and returns false.
        if (!(other instanceof DrmSchemeData)) {
            return false;
        }
        if (other == this) {
            return true;
        }

        DrmSchemeData otherDrmSchemeData = (DrmSchemeData) other;
        return Objects.equals(this.licenseUrl, otherDrmSchemeData.licenseUrl) &&
                Objects.equals(this.mimeType, otherDrmSchemeData.mimeType) &&
                Objects.equals(this.uuid, otherDrmSchemeData.uuid) &&
                Arrays.equals(this.data, otherDrmSchemeData.data);
    }

    @Override
    public final int hashCode() {
        if (this.cachedHash == 0) {
            // The hash folds in uuid, licenseUrl (0 when null), mimeType and the content hash of
            // data.
            int result = this.uuid.hashCode() * 31;
            String str = this.licenseUrl;
            this.cachedHash = Arrays.hashCode(this.data) + CaptureSessionUtils.combineHash((result + (str == null ? 0 : str.hashCode())) * 31, 31, this.mimeType);
        }
        return this.cachedHash;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        UUID uuid = this.uuid;
        dest.writeLong(uuid.getMostSignificantBits());
        dest.writeLong(uuid.getLeastSignificantBits());
        dest.writeString(this.licenseUrl);
        dest.writeString(this.mimeType);
        dest.writeByteArray(this.data);
    }
}
