/*
 * Writes byte slices to one file through a single FileHandle from FileOpener. open must succeed
 * before writeBytes is called. close always clears the handle, so open can be called again
 * afterwards. Opening from the constructor logs any failure instead of throwing, which leaves
 * handle null.
 */
package fileio

import logging.Logger

public class FileWriter(public val path: String, public val file: FilePath, openOnCreate: Boolean) {
    public var handle: FileHandle? = null
        private set

    public constructor(filePath: String, openOnCreate: Boolean = false) : this(
        path = filePath,
        file = FilePath(filePath),
        openOnCreate = openOnCreate,
    )

    init {
        if (openOnCreate) {
            try {
                open()
            } catch (e: Exception) {
                Logger.debugLazy { "Failed to open ${this.path}, ${e.stackTraceToString()}" }
            }
        }
    }

    /**
     * A second open while a handle is still held throws AlreadyOpen, and options with read set
     * throw OpenFailed.
     */
    public fun open(attrs: FileWriterOptions = FileWriterOptions(false, false, true)) {
        if (handle != null) {
            throw FileOperationException(ErrorCode.AlreadyOpen, "Last FileHandle is not close yet, path:${path}!")
        }
        if (attrs.read) {
            throw FileOperationException(ErrorCode.OpenFailed, "Cannot open writer with readonly mode, path:${path}!")
        }
        handle = FileOpener.open(file, attrs)
    }

    public fun close() {
        try {
            FileOpener.close(file, handle)
        } catch (e: Exception) {
            Logger.debugLazy { "Failed to close ${this.path}, ${e.stackTraceToString()}" }
        } finally {
            // The handle is cleared even if FileOpener.close throws, so a later open is not
            // refused.
            handle = null
        }
    }

    /**
     * length defaults to the rest of the array after offset. The slice is copied first, so offset
     * 2 with length 3 sends bytes 2, 3 and 4.
     */
    public fun writeBytes(byteArray: ByteArray, offset: Int = 0, length: Int = byteArray.size - offset): Boolean {
        val current = handle
            ?: throw FileOperationException(ErrorCode.WriteFailed, "FileHandle cannot be null, path:${path}!")
        return FileOpener.write(
            file,
            current,
            byteArray.copyOfRange(offset, length + offset)
        )
    }
}
