/*
 * Stateful wrapper around one FilePath that holds at most one open FileHandle and counts the bytes
 * read through it. open must run before read, either directly or through shouldOpen. close always
 * clears the handle, so open can be called again. Read failures throw, or come back as -1 through
 * readSafely.
 */
package fileio

import logging.Logger

class ManagedFile(val path: String, private val file: FilePath, shouldOpen: Boolean) {
    constructor(filePath: String, shouldOpen: Boolean = false) : this(filePath, FilePath(filePath), shouldOpen)

    private var handle: FileHandle? = null
        private set

    var bytesRead: Int = 0
        private set

    /**
     * Open failures here are logged, not thrown, which leaves handle null so that later reads
     * throw.
     */
    init {
        if (shouldOpen) {
            try {
                open()
            } catch (e: Exception) {
                Logger.infoLazy { "Failed to open $path, ${e.stackTraceToString()}" }
            }
        }
    }

    fun close() {
        try {
            FileOpener.close(file, handle)
        } catch (e: Exception) {
            Logger.errorLazy { "Failed to close $path, ${e.stackTraceToString()}" }
        } finally {
            // Cleared even when closing fails, so a broken handle never blocks reopening.
            handle = null
        }
    }

    fun open(attrs: FileWriterOptions = FileWriterOptions(
        read = true,
        overwrite = false,
        create = true
    )
    ): Unit = if (handle == null) {
        handle = FileOpener.open(file, attrs)
    } else {
        throw FileOperationException(ErrorCode.OpenFailed, "Last FileHandle is not close yet, path:$path!")
    }


    // These methods can throw FileOperationException and others
    fun read(byteArray: ByteArray, size: Int = byteArray.size): Int = handle?.let {
        FileOpener.read(file, it, byteArray, size).also { count ->
            if (count > 0) {
                // The -1 returned at end of stream is not added, and the total keeps growing
                // across close and reopen.
                bytesRead += count
            }
        }
    } ?: throw FileOperationException(ErrorCode.ReadFailed, "FileHandle cannot be null, path:$path!")

    fun readByte(): Byte? {
        val byteArray = ByteArray(1)
        // null covers both end of file and a read that returned zero bytes.
        return if (read(byteArray, 1) != 1) null else byteArray[0]
    }

    // This method always returns a value, no exception thrown
    fun readSafely(byteArray: ByteArray, size: Int): Int =
        try {
            read(byteArray, size)
        } catch (e: Exception) {
            Logger.infoLazy { e.stackTraceToString() }
            -1
        }
}
