/*
 * Parcelable video media item that adds a Uri to MediaParcelable. mediaType is VIDEO on both
 * construction paths and is not written to the parcel.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class VideoParcelable extends MediaParcelable {
    public static final Parcelable.Creator<VideoParcelable> CREATOR = new IndexedParcelCreator(25);
    public final Uri uri;
    public final MediaType mediaType;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.getClass();
        // The Parcel constructor calls super(input) before reading the Uri. Whatever the
        // superclass reads must therefore be exactly this bundle, written before the Uri.
        dest.writeBundle(this.params);
        dest.writeParcelable(this.uri, 0);
    }

    // 从 Parcel 直接恢复 VideoParcelable
    public VideoParcelable(Parcel input) {
        super(input);
        // Uses Uri's class loader so the stored Uri can be resolved. A null written by
        // writeParcelable reads back as null.
        this.uri = (Uri) input.readParcelable(Uri.class.getClassLoader());
        this.mediaType = MediaType.VIDEO;
    }

    // 根据 VideoParcelableBuilder 构造视频媒体
    public VideoParcelable(VideoParcelableBuilder input) {
        super(input);
        this.uri = input.uri;
        this.mediaType = MediaType.VIDEO;
    }

    @Override
    public final MediaType getMediaType() {
        return this.mediaType;
    }
}
