/*
 * Adapts a FileOutputStream to WritableByteChannel. Writes, position and isOpen go to the stream's
 * FileChannel, while close goes to the stream itself.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

public final class FileOutputStreamChannel implements WritableByteChannel {
    public final FileChannel channel;
    
    public final FileOutputStream stream;
    
    public FileOutputStreamChannel(FileOutputStream fileOutputStream) {
        super();
        this.stream = fileOutputStream;
        channel = this.stream.getChannel();
    }
    
    public void setPosition(long offset) throws IOException {
        // Moves the point in the file where the next write lands.
        channel.position(offset);
    }
    
    @Override
    public void close() {
        try {
            // Closing the FileOutputStream also closes its channel, so isOpen returns false
            // afterwards.
            this.stream.close();
        } catch (Throwable thrown) {
            // Any throwable, including checked ones such as IOException, leaves this method
            // unchanged even though close declares none.
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public boolean isOpen() {
        return this.channel.isOpen();
    }
    
    @Override
    public int write(ByteBuffer byteBuffer) throws IOException {
        return this.channel.write(byteBuffer);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
