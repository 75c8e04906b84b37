/*
 * Carries four compliance values as an immutable Parcelable value: two product ids, a processing
 * reason and a user-data flag. equals, hashCode and toString all cover the same four fields.
 * writeToParcel writes them as numbered fields inside a header that is opened first and closed
 * last.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ComplianceOptions extends ParcelBase {
    public static final Parcelable.Creator<ComplianceOptions> CREATOR = new ComplianceOptionsCreator(20);
    public final int callerProductId;
    public final boolean isUserData;
    public final int processingReason;
    public final int dataOwnerProductId;

    public ComplianceOptions(int callerProductId, int dataOwnerProductId, int processingReason, boolean isUserData) {
        this.callerProductId = callerProductId;
        this.dataOwnerProductId = dataOwnerProductId;
        this.processingReason = processingReason;
        this.isUserData = isUserData;
    }

    @Override
    public final boolean equals(Object obj) {
        // A null obj fails the instanceof test, so equals returns false for null without a
        // separate check.
        if (!(obj instanceof ComplianceOptions)) {
            return false;
        }
        ComplianceOptions complianceOptions = (ComplianceOptions) obj;
        return this.callerProductId == complianceOptions.callerProductId && this.dataOwnerProductId == complianceOptions.dataOwnerProductId && this.processingReason == complianceOptions.processingReason && this.isUserData == complianceOptions.isUserData;
    }

    @Override
    public final int hashCode() {
        // Boxing the same four fields that equals compares into Arrays.hashCode keeps the hash
        // consistent with equals.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.callerProductId), Integer.valueOf(this.dataOwnerProductId), Integer.valueOf(this.processingReason), Boolean.valueOf(this.isUserData)});
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ComplianceOptions{callerProductId=");
        sb.append(this.callerProductId);
        sb.append(", dataOwnerProductId=");
        sb.append(this.dataOwnerProductId);
        sb.append(", processingReason=");
        sb.append(this.processingReason);
        sb.append(", isUserData=");
        sb.append(this.isUserData);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishHeader needs the value that beginHeader returns, so every field write must sit
        // between these two calls.
        int beginHeader = ParcelWriter.beginHeader(20293, parcel);
        // Each value is preceded by a field header carrying its id. The ids run 1 through 4 in the
        // order callerProductId, dataOwnerProductId, processingReason, isUserData.
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.callerProductId);
        ParcelWriter.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(this.dataOwnerProductId);
        ParcelWriter.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(this.processingReason);
        ParcelWriter.writeFieldHeader(parcel, 4, 4);
        // The boolean is written as an int, 1 for true and 0 for false, so all four fields are
        // written with writeInt.
        parcel.writeInt(this.isUserData ? 1 : 0);
        ParcelWriter.finishHeader(beginHeader, parcel);
    }
}
