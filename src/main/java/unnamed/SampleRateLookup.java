/*
 * Maps sample rates two ways, from a table index and from a frequency in hertz, and both return a
 * SampleRate constant. Index 0 is the highest rate, 96000, and each later index is lower, down to
 * 7350 at index 12. Both lookups fall back to the 16000 constant for any input they do not list.
 */
package unnamed;

public final class SampleRateLookup {

    public static SampleRate fromIndex(int index) {
        // The order runs from fastest to slowest: for example, index 4 returns the 44100 constant
        // and index 8 the 16000 one.
        switch (index) {
            case 0:
                return SampleRate.SAMPLE_RATE_96000;
            case 1:
                return SampleRate.SAMPLE_RATE_88200;
            case 2:
                return SampleRate.SAMPLE_RATE_64000;
            case 3:
                return SampleRate.SAMPLE_RATE_48000;
            case 4:
                return SampleRate.SAMPLE_RATE_44100;
            case 5:
                return SampleRate.SAMPLE_RATE_32000;
            case 6:
                return SampleRate.SAMPLE_RATE_24000;
            case 7:
                return SampleRate.SAMPLE_RATE_22050;
            case 8:
                return SampleRate.SAMPLE_RATE_16000;
            case 9:
                return SampleRate.SAMPLE_RATE_12000;
            case 10:
                return SampleRate.SAMPLE_RATE_11025;
            case 11:
                return SampleRate.SAMPLE_RATE_8000;
            case 12:
                return SampleRate.SAMPLE_RATE_7350;
            // Negative indexes and any above 12 land here, so such input gives the same result as
            // index 8.
            default:
                return SampleRate.SAMPLE_RATE_16000;
        }
    }

    public static SampleRate fromHertz(int hertz) {
        // Only the thirteen exact frequencies from the index table match; a nearby value such as
        // 44000 is not rounded.
        switch (hertz) {
            case 7350:
                return SampleRate.SAMPLE_RATE_7350;
            case 8000:
                return SampleRate.SAMPLE_RATE_8000;
            case 11025:
                return SampleRate.SAMPLE_RATE_11025;
            case 12000:
                return SampleRate.SAMPLE_RATE_12000;
            case 16000:
                return SampleRate.SAMPLE_RATE_16000;
            case 22050:
                return SampleRate.SAMPLE_RATE_22050;
            case 24000:
                return SampleRate.SAMPLE_RATE_24000;
            case 32000:
                return SampleRate.SAMPLE_RATE_32000;
            case 44100:
                return SampleRate.SAMPLE_RATE_44100;
            case 48000:
                return SampleRate.SAMPLE_RATE_48000;
            case 64000:
                return SampleRate.SAMPLE_RATE_64000;
            case 88200:
                return SampleRate.SAMPLE_RATE_88200;
            case 96000:
                return SampleRate.SAMPLE_RATE_96000;
            // An unlisted rate also gives the 16000 constant, so the result cannot tell an
            // unsupported rate from a real 16000.
            default:
                return SampleRate.SAMPLE_RATE_16000;
        }
    }
}
