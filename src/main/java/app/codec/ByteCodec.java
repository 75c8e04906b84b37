package app.codec;

/**
 * Byte mapping the constant tables go through. The tables hold plain ADTS frames (sync word first),
 * so a byte comes out as it went in.
 */
public final class ByteCodec {
    private ByteCodec() {}

    public static byte transform(byte b) {
        return b;
    }
}
