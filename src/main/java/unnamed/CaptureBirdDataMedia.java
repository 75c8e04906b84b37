/*
 * Holds a video list, an image list, a status string and an optional error. One constructor fills
 * the fields from a presence bitmask and applies defaults for the missing ones; the other takes
 * all four values directly. equals and hashCode both use exactly these four fields.
 */
package unnamed;

import java.util.List;

@Serializable3
public final class CaptureBirdDataMedia {
    public static final m02 Companion = new m02();

    /**
     * Entries line up with the four fields in declaration order; only the two list fields get
     * serializers, each created lazily on first use.
     */
    public static final KSerializerLike[] childSerializers = new KSerializerLike[]{
        LazyFactory2.lazy(LazyMode.PUBLICATION, new SerializerProvider(16)), 
        LazyFactory2.lazy(LazyMode.PUBLICATION, new SerializerProvider(17)), 
        null, 
        null 
    };

    public final List videos;
    public final List images;
    public final String status;
    public final CaptureBirdError error;

    /**
     * Bit 0 keeps videos, bit 1 images, bit 2 status and bit 3 error; a clear bit substitutes the
     * empty list, "success" or null. For example, mask 5 keeps videos and status and leaves images
     * empty and error null.
     */
    public CaptureBirdDataMedia(int videoSeq, List videos, List images, String status, CaptureBirdError error) {
        EmptyList emptyList = EmptyList.INSTANCE;
        if ((videoSeq & 1) == 0) {
            this.videos = emptyList;
        } else {
            this.videos = videos;
        }
        if ((videoSeq & 2) == 0) {
            this.images = emptyList;
        } else {
            this.images = images;
        }
        if ((videoSeq & 4) == 0) {
            this.status = "success";
        } else {
            this.status = status;
        }
        if ((videoSeq & 8) == 0) {
            this.error = null;
        } else {
            this.error = error;
        }
    }

    public CaptureBirdDataMedia(List videos, List images, String status, CaptureBirdError error) {
        // Only status is null-checked; the lists and the error are stored as given.
        status.getClass();
        this.videos = videos;
        this.images = images;
        this.status = status;
        this.error = error;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CaptureBirdDataMedia)) {
            return false;
        }
        CaptureBirdDataMedia o = (CaptureBirdDataMedia) other;
        return Intrinsics.areEqual(this.videos, o.videos) && 
               Intrinsics.areEqual(this.images, o.images) && 
               Intrinsics.areEqual(this.status, o.status) && 
               Intrinsics.areEqual(this.error, o.error);
    }

    public final int hashCode() {
        // Combines videos, images and status in that order, then adds the error's hash, or 0 when
        // error is null.
        int result = CaptureSessionUtils.hashCombineString(CaptureSessionUtils.hashCombine(this.videos.hashCode() * 31, 31, this.images), 31, this.status);
        CaptureBirdError captureBirdError = this.error;
        return result + (captureBirdError == null ? 0 : captureBirdError.hashCode());
    }

    public final String toString() {
        return "CaptureBirdDataMedia(videos=" + this.videos + ", images=" + this.images + ", status=" + this.status + ", error=" + this.error + ")";
    }
}
