/*
 * Holds the list of videos for a serialization model. When the field is absent, the
 * deserialization constructor falls back to the shared empty list, and equality, hashing and text
 * form all come from that one list.
 */
package unnamed;

import java.util.List;

@SerialModel
public final class AssetsVideoFileList {
    public static final AssetsVideoFileListCompanion Companion = new AssetsVideoFileListCompanion();
    public static final KSerializerLike[] childSerializers = new KSerializerLike[]{LazyFactory2.lazy(LazyMode.PUBLICATION, new LazySerializerInit(6))};
    public final List videos;

    /**
     * Deserialization constructor; bit 0 of {@code seen} tells whether {@code videos} was present.
     */
    public AssetsVideoFileList(int seen, List videos) {
        // With bit 0 clear, the field takes the empty list rather than the passed argument, so an
        // omitted field never leaves videos null.
        if ((seen & 1) == 0) {
            this.videos = EmptyList.INSTANCE;
            return;
        }
        this.videos = videos;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AssetsVideoFileList)) {
            return false;
        } else {
            AssetsVideoFileList list = (AssetsVideoFileList) other;
            return ObjectUtils.areEqual(this.videos, list.videos);
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the list, which matches equals comparing only videos.
        return this.videos.hashCode();
    }

    @Override
    public String toString() {
        return "AssetsVideoFileList(videos=" + this.videos + ")";
    }
}
