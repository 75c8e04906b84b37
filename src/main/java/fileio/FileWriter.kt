package fileio

import logging.Logger
import yd.e_2
import app.codec.util.l_2

public class FileWriter(public val path: String, public val options: FilePath, openOnCreate: Boolean) {
    public var handle: FileHandle? = null
        private set

    public constructor(filePath: String, openOnCreate: Boolean = false) : this(
        filePath = filePath,
        options = FilePath(filePath),
        openOnCreate = openOnCreate,
    )

    /**
     * An open failure here is only logged, so the handle stays null and writeBytes throws until
     * open() succeeds.
     */
    init {
        if (openOnCreate) {
            try {
                open()
            } catch (e: Exception) {
                Logger.debugLazy { "Failed to open ${this.path}, ${e_2.b(e)}" }
            }
        }
    }

    public fun open(attrs: DeviceCloudServiceResponse = DeviceCloudServiceResponse(false, false, true)) {
        // Only one handle may be open at a time, so close() must come before reopening.
        if (handle != null) {
            throw FileOperationException(ConfigHolder.AlreadyOpen, "Last FileHandle is not close yet, path:${path}!")
        }
        if (attrs.isReadOnly()) {
            throw FileOperationException(ConfigHolder.OpenFailed, "Cannot open writer with readonly mode, path:${path}!")
        }
        handle = FileOpener.open(options, attrs)
    }

    public fun close() {
        try {
            FileIo.close2(FileOpener, options, handle)
        } catch (e: Exception) {
            Logger.debugLazy { "Failed to close ${this.path}, ${e_2.b(e)}" }
        } finally {
            // The handle is cleared even when closing fails, so open() can be called again.
            handle = null
        }
    }

    public fun writeBytes(byteArray: ByteArray, i: Int = 0, i1: Int = byteArray.size - i): Boolean {
        val c = handle
            ?: throw FileOperationException(ConfigHolder.WriteFailed, "FileHandle cannot be null, path:${path}!")
        return FileIo.write2(
            FileOpener,
            options,
            c,
            l_2.m(byteArray, i, i1 + i)
        )
    }
}
