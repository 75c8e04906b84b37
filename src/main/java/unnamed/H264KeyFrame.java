/*
 * An H.264 encoded frame that carries its NAL units and reports whether they contain a keyframe.
 */
package unnamed;

import java.util.List;

public final class H264KeyFrame extends EncodedFrame {
    public final List<NalUnit> nalUnits;

    public H264KeyFrame(long timestamp, List<NalUnit> nalUnits, Long extraTimestamp, boolean flag) {
        super(timestamp, CodecType.H264, extraTimestamp, flag);
        // A null list throws NullPointerException here, before it is stored.
        nalUnits.getClass();
        this.nalUnits = nalUnits;
    }

    @Override // unnamed.EncodedFrame
    public final boolean hasKeyFrame() {
        List<NalUnit> list = this.nalUnits;
        // Returns true at the first unit that is an SPS, a PPS or an IDR slice. An empty list, or
        // one holding only other unit types, gives false.
        if (list == null || !list.isEmpty()) {
            for (NalUnit nalUnit : list) {
                if (!nalUnit.isSps() && !nalUnit.isPps() && nalUnit.header.type != NalUnitType.SLICE_IDR.getValue()) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    public H264KeyFrame(long timestamp, List list, boolean flag, int mask) {

        // When mask has the 8 bit set, flag is forced to false. For example, mask 8 with flag true
        // passes false.
        this(timestamp, list, null, (mask & 8) != 0 ? false : flag);
    }

}
