/*
 * H.265 encoded frame that passes one width/height pair and the bytes to the base frame, but keeps
 * a second pair in its own fields.
 */
package unnamed;

public final class H265Frame extends EncodedFrame {
    public final int height;
    public final int width;

    public H265Frame(byte[] bytes, int width, int height, int widthValue, int heightValue) {
        super(width, height, VideoCodec.H265, bytes);
        this.width = widthValue;
        this.height = heightValue;
    }
}
