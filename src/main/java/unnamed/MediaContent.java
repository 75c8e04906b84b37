/*
 * Parcelable pairing a MediaType with a list of file paths. writeToParcel writes the type's enum
 * name and then the path list, and CREATOR must read them back in that order; equals and hashCode
 * cover both fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class MediaContent implements Parcelable {
    public final MediaType mediaType;
    public final ArrayList mediaPaths;
    public static final Creator<MediaContent> CREATOR = new MediaContentCreator(2);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Written by name rather than ordinal, so the reader must map the name back to a MediaType
        // constant.
        dest.writeString(this.mediaType.name());
        dest.writeStringList(this.mediaPaths);
    }

    @Override
    public final int hashCode() {
        return this.mediaType.hashCode() * 31 + this.mediaPaths.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MediaContent) {
                MediaContent that = (MediaContent)other;
                // The enum is compared by identity and the paths by list equality, so the same
                // paths in a different order are unequal.
                if (this.mediaType == that.mediaType && Intrinsics.areEqual(this.mediaPaths, that.mediaPaths)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final String toString() {
        return "MediaContent(mediaType=" + this.mediaType + ", mediaPaths=" + this.mediaPaths + ")";
    }

    public MediaContent(MediaType mediaType, ArrayList mediaPaths) {
        this.mediaType = mediaType;
        this.mediaPaths = mediaPaths;
    }
}
