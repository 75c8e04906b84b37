/*
 * Reads bytes out of a ByteBuffer as an InputStream; every read and skip advances the buffer's own
 * position, so the buffer and this stream share one cursor. Mark and reset work by saving and
 * restoring that position.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream {
    public final ByteBuffer buffer;
    public int markPosition = -1;

    public ByteBufferInputStream(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    public final int available() {
        return this.buffer.remaining();
    }

    public final synchronized void mark(int readLimit) {
        this.markPosition = this.buffer.position();
    }

    public final boolean markSupported() {
        return true;
    }

    public final int read() {
        if (!this.buffer.hasRemaining()) {
            return -1;
        }
        // Masking makes the byte unsigned, so a stored -1 reads as 255 and only the end of data
        // returns -1.
        return this.buffer.get() & 255;
    }

    public final synchronized void reset() throws IOException {
        int mark = this.markPosition;
        if (mark != -1) {
            ((Buffer) this.buffer).position(mark);
        } else {
            throw new IOException("Cannot reset to unset mark position");
        }
    }

    public final long skip(long count) {
        if (!this.buffer.hasRemaining()) {
            return -1;
        }
        // Clamped to what remains, e.g. skip(100) with 30 bytes left moves 30 and returns 30; the
        // cast to int cannot overflow because the result is at most remaining().
        long min = Math.min(count, this.buffer.remaining());
        Buffer buffer = this.buffer;
        buffer.position((int) (buffer.position() + min));
        return min;
    }

    public final int read(byte[] bytes, int offset, int length) {
        if (!this.buffer.hasRemaining()) {
            return -1;
        }
        int min = Math.min(length, this.buffer.remaining());
        this.buffer.get(bytes, offset, min);
        return min;
    }
}
