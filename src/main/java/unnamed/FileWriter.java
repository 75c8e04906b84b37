/*
 * Writes bytes to a file through one handle that must be opened, written to and then closed. The
 * path is kept both as a string and wrapped in a CommandRegistry, which is the form the open,
 * close and error-message code uses. open refuses a second handle while one is held and refuses
 * read-only options. write2 writes the array's leading bytes to the handle's stream when that
 * stream is an OutputStream. close always clears the handle so the writer can be opened again.
 * Failures in open and write2 are rethrown unchanged, while failures in the constructor's
 * automatic open and in close are only logged.
 */
package unnamed;

import java.io.Closeable;
import java.io.OutputStream;

public final class FileWriter {
    public final CommandRegistry pathBuffer;
    public final String path;
    public TransportSession fileHandle;

    public FileWriter(String str, boolean mode) {
        str.getClass();
        CommandRegistry bufferedPath = new CommandRegistry(str);
        this.pathBuffer = bufferedPath;
        this.path = str;
        // When mode is true, the constructor opens at once with both options false. A failure
        // there is logged and leaves fileHandle null, so a later open call can retry.
        if (mode) {
            try {
                FileWriter.openDefault(this);
            } catch (Exception exception) {
                LogHelper.warnLazy(new w85(this, exception, 0));
            }
        }
    }

    public static void openDefault(FileWriter fileWriter) {
        fileWriter.open(new OpenOptions(false, false));
    }

    public final void close() {
        try {
            FileHandles.close(this.pathBuffer, this.fileHandle);
        } catch (Exception exception) {
            LogHelper.warnLazy(new w85(this, exception, 1));
        } finally {
            this.fileHandle = null;
        }
    }

    public final void open(OpenOptions fileOptions) {
        try {
            TransportSession fileHandle = this.fileHandle;
            String path = this.path;
            // A handle that is still held means close was not called. This check runs before the
            // read-only check, so it wins when both apply.
            if (fileHandle != null) {
                throw new ChatException(FileErrorCode.AlreadyOpen, Formats.concat("Last FileHandle is not close yet, path:", path, "!"));
            } else if (!fileOptions.readOnly) {
                this.fileHandle = ConfigValueProvider.open(this.pathBuffer, fileOptions);
            } else {
                throw new ChatException(FileErrorCode.OpenFailed, Formats.concat("Cannot open writer with readonly mode, path:", path, "!"));
            }
        } catch (Throwable thrown) {
            // ChatException and stream errors reach the caller with their original type, with no
            // wrapping.
            throw sneakyThrow(thrown);
        }
    }

    public final void write2(int offset, byte[] data) {
        try {
            data.getClass();
            TransportSession handle = this.fileHandle;
            if (handle != null) {
                // The copy starts at 0 and uses offset as its end bound, so offset counts bytes
                // from the start of data rather than giving a start position.
                byte[] syncAccessBuffer = ByteArrayUtils.copyRange(0, offset, data);
                CommandRegistry pathBuffer = this.pathBuffer;
                pathBuffer.getClass();
                FileErrorCode status = FileErrorCode.WriteFailed;
                Closeable ptr = (Closeable) handle.stream;
                // The mismatch message is built on every write, before the type check, but it is
                // used only when the stream is not an OutputStream.
                String actualType = Hashing.concat("File pointer type is mismatched(expected:", u1a.a(OutputStream.class).f(), ", actual:",
                        u1a.a(ptr.getClass()).f());
                // Any other stream type is reported as WriteFailed, with the path, rather than
                // being cast.
                OutputStream outStream = ptr instanceof OutputStream ? (OutputStream) ptr : null;
                if (outStream != null) {
                    outStream.write(syncAccessBuffer);
                } else {
                    throw new ChatException(status, IteratorException.concat(actualType, ", path: ", (String) pathBuffer.target));
                }
            } else {
                throw new ChatException(FileErrorCode.WriteFailed, Formats.concat("FileHandle cannot be null, path:", this.path, "!"));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
