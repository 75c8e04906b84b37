/*
 * Maps VideoCodec ordinals to switch case numbers: H264 to 1, H265 to 2, and any other constant to
 * 0. A constant missing at run time is skipped through the caught NoSuchFieldError.
 */
package unnamed;

public abstract class CodecTypeSwitchMap {
    public static final int[] $SwitchMap$unnamed$VideoCodec;

    static {
        int[] ordinals = new int[VideoCodec.values().length];
        try {
            ordinals[VideoCodec.H264.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[VideoCodec.H265.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$VideoCodec = ordinals;
    }
}
