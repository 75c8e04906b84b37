/*
 * Player creation settings. A null width, height or decoderMode means unset, and decoderMode takes
 * one of the three DECODER constants.
 */
package ffdv.renderer;

public class CreationOptions {

    public static long DECODER_AUTO;
    public static long DECODER_HARDWARE;
    public static long DECODER_SOFTWARE;
    public Long decoderMode;
    public Long height;
    public boolean mixWithOthers;
    public Long width;

    static {
        DECODER_SOFTWARE = 1L;
        DECODER_HARDWARE = 2L;
        DECODER_AUTO = 0L;
    }

}
