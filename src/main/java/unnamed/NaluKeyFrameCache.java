/*
 * Mutable holder for three NalUnit values named sps, pps and vps, plus a hasFirstKeyFrame flag. It
 * has value equality over all four fields, a matching hash and a string form. Any of the NalUnit
 * fields may be null.
 */
package unnamed;

public final class NaluKeyFrameCache {
    public NalUnit sps;
    public NalUnit pps;
    public NalUnit vps;
    public boolean hasFirstKeyFrame;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NaluKeyFrameCache)) {
            return false;
        }
        NaluKeyFrameCache otherCache = (NaluKeyFrameCache) other;
        if (!ObjectUtils.areEqual(this.sps, otherCache.sps) || !ObjectUtils.areEqual(this.pps, otherCache.pps) || !ObjectUtils.areEqual(this.vps, otherCache.vps) || this.hasFirstKeyFrame != otherCache.hasFirstKeyFrame) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds sps, pps and vps with multiplier 31, counting null as 0, then adds the flag.
        // Boolean.hashCode gives 1231 for true and 1237 for false, so an empty cache with the flag
        // false hashes to 1237. The fields are public and mutable, so change them only while the
        // instance is not a hash key.
        NalUnit spsVal = this.sps;
        int n = spsVal == null ? 0 : spsVal.hashCode();
        int n2 = n * 31;
        NalUnit ppsVal = this.pps;
        n = n2 + (ppsVal == null ? 0 : ppsVal.hashCode());
        n2 = n * 31;
        NalUnit vpsVal = this.vps;
        return (n2 + (vpsVal != null ? vpsVal.hashCode() : 0)) * 31
                + Boolean.hashCode(this.hasFirstKeyFrame);
    }

    @Override
    public final String toString() {
        NalUnit spsVal = this.sps;
        NalUnit ppsVal = this.pps;
        NalUnit vpsVal = this.vps;
        boolean hasFirst = this.hasFirstKeyFrame;
        // The label reads NaluKeyFrameExtraDataCache, not the class name.
        return "NaluKeyFrameExtraDataCache(sps=" + spsVal +
                ", pps=" + ppsVal + ", vps=" + vpsVal +
                ", hasFirstKeyFrame=" + hasFirst + ")";
    }
}
