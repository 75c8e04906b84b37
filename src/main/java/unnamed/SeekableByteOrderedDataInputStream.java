/*
 * Adds seeking to a byte reader. It marks the start of the stream and resets to that mark for
 * backward moves, while forward moves skip ahead from the current position.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableByteOrderedDataInputStream extends ExifByteReader {
    public SeekableByteOrderedDataInputStream(InputStream input) {
        super(input);
        if (input.markSupported()) {
            // The mark limit of Integer.MAX_VALUE lets reset return to the start from any later
            // point.
            this.stream.mark(Integer.MAX_VALUE);
        } else {
            ErrorReporter.argumentError("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
    }

    /**
     * Moves to {@code target}, rewinding to the start first when seeking backwards.
     */
    public void seekTo(long target) throws IOException {
        int position = this.position;
        // Example: at position 100, seeking to 40 resets to 0 and skips 40, while seeking to 150
        // skips 50.
        if (position > target) {
            this.position = 0;
            this.stream.reset();
        } else {
            target -= (long) position;
        }

        // The long offset is narrowed to int before skipping.
        this.skipFully((int) target);
    }

    public SeekableByteOrderedDataInputStream(byte[] bytes) {
        super(bytes);
        this.stream.mark(Integer.MAX_VALUE);
    }
}
