/*
 * Base for decoders that read a DecoderInput's ByteBuffer. decode validates the buffer and then
 * hands it to the subclass's decodeBuffer. A static helper maps each DeviceOrientation to its
 * constant name.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class BufferDecoder
{
    public static final String orientationName(DeviceOrientation orientation)
    {
        orientation.getClass();

        switch (orientation)
        {
            case PORTRAIT_UP:
                return "PORTRAIT_UP";
            case PORTRAIT_DOWN:
                return "PORTRAIT_DOWN";
            case LANDSCAPE_LEFT:
                return "LANDSCAPE_LEFT";
            case LANDSCAPE_RIGHT:
                return "LANDSCAPE_RIGHT";
        }

        // Reached only for an orientation that none of the four cases match.
        JsonErrorHelper.noBranchMatched();

        return null; // satisfy the compiler
    }

    public abstract DecodeResult decodeBuffer(DecoderInput inputBuffer, ByteBuffer buffer);

    public DecodeResult decode(DecoderInput inputBuffer)
    {
        final ByteBuffer inputBufferSubject = inputBuffer.buffer;
        inputBufferSubject.getClass();
        // Position 0, an accessible backing array and a zero array offset together mean that index
        // 0 of array() is the first unread byte.
        Checks.checkArgument(inputBufferSubject.position() == 0 && inputBufferSubject.hasArray() && inputBufferSubject.arrayOffset() == 0);

        return decodeBuffer(inputBuffer, inputBufferSubject);
    }
}
