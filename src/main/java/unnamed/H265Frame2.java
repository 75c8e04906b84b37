/*
 * Encoded H.265 frame holding a NAL unit list; hasKeyFrame is true once any unit is a VPS, SPS or
 * PPS or has the SLICE_IDR or SLICE_ACP type, and false for a null or empty list.
 */
package unnamed;

import java.util.List;

public final class H265Frame2 extends EncodedFrame {
    public final List nalUnits;

    public H265Frame2(long j, List list, Long l, boolean z) {
        super(j, CodecType.H265, l, z);
        this.nalUnits = list;
    }

    @Override
    public final boolean hasKeyFrame() {
        List list = this.nalUnits;
        if (list != null && !list.isEmpty()) {
            for (NalUnit nalUnit : (List<NalUnit>) list) {
                boolean isPps = nalUnit.isPps();
                int type = nalUnit.header.type;
                if (!isPps && !nalUnit.isVps() && !nalUnit.isSps() && type != NalUnitType.SLICE_IDR.getValue() && type != NalUnitType.SLICE_ACP.getValue()) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    public H265Frame2(long j, List list, boolean z, int i) {
        // The 8 bit of i forces the flag to false: i=8 gives false whatever z is, i=0 keeps z; the
        // extra Long is always null here.
        this(j, list, null, (i & 8) != 0 ? false : z);
    }
}
