/*
 * Records the format of an incoming FrameInfo. Its codec is mapped to an index, a StreamFormat
 * with tag, width, height and label is stored in sinkHolder, and flagHolder is then set to true.
 * Both kind branches do the same work, so kind does not change the outcome.
 */
package unnamed;

import kotlin.Unit;

public final class VideoCodecCallback implements Action2 {
    public final int kind;
    public final BooleanHolder sinkHolder;
    public final String tag;
    public final String label;
    public final BooleanHolder flagHolder;

    public VideoCodecCallback(BooleanHolder sinkHolder, String tag, String label, BooleanHolder flagHolder, int kind) {
        this.kind = kind;
        this.sinkHolder = sinkHolder;
        this.tag = tag;
        this.label = label;
        this.flagHolder = flagHolder;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                FrameInfo it = (FrameInfo) arg;
                CodecType codec = it.codec;
                // A null codec throws NullPointerException here, before anything is stored.
                codec.getClass();
                int codecIndex;
                // H264 maps to 0, H265 to 1 and every other codec to -1.
                switch (codec) {
                    case H264:
                        codecIndex = 0;
                        break;
                    case H265:
                        codecIndex = 1;
                        break;
                    default:
                        codecIndex = -1;
                        break;
                }
                // Each frame replaces the previously stored format.
                this.sinkHolder.ref.set(new StreamFormat(this.tag, it.width, it.height, this.label, codecIndex));
                // The flag is set only after the format has been stored.
                this.flagHolder.ref.set(Boolean.TRUE);
                return Unit.INSTANCE;
            default:
                FrameInfo it2 = (FrameInfo) arg;
                CodecType codec2 = it2.codec;
                codec2.getClass();
                int codecIndex2;
                switch (codec2) {
                    case H264:
                        codecIndex2 = 0;
                        break;
                    case H265:
                        codecIndex2 = 1;
                        break;
                    default:
                        codecIndex2 = -1;
                        break;
                }
                this.sinkHolder.ref.set(new StreamFormat(this.tag, it2.width, it2.height, this.label, codecIndex2));
                this.flagHolder.ref.set(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
