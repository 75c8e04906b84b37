/*
 * Immutable value holding motion-event extras: a label mask, three maps, video storage info and an
 * image directory. The six-argument constructor stores its values as given. The seven-argument
 * constructor takes a presence mask from deserialization, rejects input that lacks either required
 * field, and resets absent optional fields to 0 or null. equals, hashCode and toString cover all
 * six fields.
 */
package unnamed;

import java.util.Map;

@Serializable
public final class DeviceEventExtraMotion {

    public static final DeviceEventExtraMotionCompanion Companion = new DeviceEventExtraMotionCompanion();

    /**
     * Entries line up with element indices 0 to 5 (labelMask, aiLabels, candidates, reasoningIds,
     * videoStorageInfo, imageDir); only the three map elements have a lazily computed serializer.
     */
    public static final Lazy[] childSerializers = new Lazy[]{null,

            LazyFactory2.lazy(LazyMode.PUBLICATION, new DescriptorSupplier(18)), LazyFactory2.lazy(LazyMode.PUBLICATION, new DescriptorSupplier(19)),

            LazyFactory2.lazy(LazyMode.PUBLICATION, new DescriptorSupplier(20)), null, null};

    public final Map aiLabels;

    public final Map candidates;

    public final int labelMask;

    public final Map reasoningIds;

    public final VideoStorageInfo videoStorageInfo;

    public final String imageDir;

    public DeviceEventExtraMotion(
            int seenFlags,
            int labelMask,
            Map aiLabels,
            Map candidates,
            Map reasoningIds,
            VideoStorageInfo videoStorageInfo,
            String imageDir) {
        // aiLabels and videoStorageInfo are required
        if (18 != (seenFlags & 18)) {
            // Example: a mask of 3 has bit 2 but not bit 16, so 3 & 18 is 2 rather than 18, and
            // the missing-field error is raised.
            SerializationUtils.throwMissing(seenFlags, 18, DeviceEventExtraMotionSerializer.INSTANCE.getDescriptor());
            throw null;
        }

        // When bit 1 is clear, as in a mask of 18, labelMask becomes 0 whatever value was passed.
        this.labelMask = ((seenFlags & 1) == 0) ? 0 : labelMask;

        // aiLabels is required, so it is taken as given once the mask check has passed.
        this.aiLabels = aiLabels;

        // Bits 4, 8 and 32 guard candidates, reasoningIds and imageDir; each of these falls back
        // to null when its bit is clear.
        if ((seenFlags & 4) == 0) {
            this.candidates = null;
        } else {
            this.candidates = candidates;
        }

        if ((seenFlags & 8) == 0) {
            this.reasoningIds = null;
        } else {
            this.reasoningIds = reasoningIds;
        }

        this.videoStorageInfo = videoStorageInfo;

        if ((seenFlags & 32) == 0) {
            this.imageDir = null;
        } else {
            this.imageDir = imageDir;
        }
    }

    /**
     * Direct constructor with no presence mask and no checks; every argument, null included, is
     * stored as given.
     */
    public DeviceEventExtraMotion(
            int labelMask,
            Map aiLabels,
            Map candidates,
            Map reasoningIds,
            VideoStorageInfo videoStorageInfo,
            String imageDir) {
        this.labelMask = labelMask;
        this.aiLabels = aiLabels;
        this.candidates = candidates;
        this.reasoningIds = reasoningIds;
        this.videoStorageInfo = videoStorageInfo;
        this.imageDir = imageDir;
    }

    @Override
    public final String toString() {
        String var = "DeviceEventExtraMotion(labelMask=" + this.labelMask + ", aiLabels=" + this.aiLabels + ", candidates="
                + this.candidates + ", reasoningIds=" + this.reasoningIds + ", videoStorageInfo=" + this.videoStorageInfo
                + ", imageDir=" + this.imageDir + ")";
        return var;
    }

    @Override
    public final int hashCode() {
        // Starts from labelMask and folds in each field with the multiply-by-31 step, counting a
        // null map or string as 0.
        int result = Integer.hashCode(this.labelMask);
        result = result * 31 + (this.aiLabels == null ? 0 : this.aiLabels.hashCode());
        result = result * 31 + (this.candidates == null ? 0 : this.candidates.hashCode());
        result = result * 31 + (this.reasoningIds == null ? 0 : this.reasoningIds.hashCode());
        // videoStorageInfo is assumed non-null here; a null value throws a NullPointerException.
        result = result * 31 + this.videoStorageInfo.hashCode();
        result = result * 31 + (this.imageDir == null ? 0 : this.imageDir.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof DeviceEventExtraMotion) {
            // Fields are compared in declaration order, and the first difference returns false.
            if (this.labelMask != ((DeviceEventExtraMotion)other).labelMask) {
                return false;
            } else if (!ObjectUtils.equal(this.aiLabels, ((DeviceEventExtraMotion)other).aiLabels)) {
                return false;
            } else if (!ObjectUtils.equal(this.candidates, ((DeviceEventExtraMotion)other).candidates)) {
                return false;
            } else if (!ObjectUtils.equal(this.reasoningIds, ((DeviceEventExtraMotion)other).reasoningIds)) {
                return false;
            } else {
                return !ObjectUtils.equal(this.videoStorageInfo, ((DeviceEventExtraMotion)other).videoStorageInfo)
                        ? false
                        : ObjectUtils.equal(this.imageDir, ((DeviceEventExtraMotion)other).imageDir);
            }
        } else {
            return false;
        }
    }
}
