/*
 * Static entry point that hands ByteBuffer copies to ByteBufferCopier.
 */
package frame;

import java.nio.ByteBuffer;

public abstract class BufferUtils {

    public static final void copy(ByteBuffer source, ByteBuffer to) {
        ByteBufferCopier.copy(source, to);
    }
}
