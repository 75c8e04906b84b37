/*
 * Gets a path ready and then opens it through openHandle. An existing file opened for writing with
 * overwrite is deleted and recreated. A missing file is created, and when create is set its parent
 * directories are made first. Each failed step throws FileOperationException with its own error
 * code.
 */
package fileio

import logging.Logger

object FileOpener {
    fun open(file: FilePath, attrs: FileWriterOptions): FileHandle {
        // Make sure the file exists before opening it
        if (file.exists) { // File exists
            // Read mode never deletes the file, whatever overwrite says.
            if (!attrs.read && attrs.overwrite) {
                // Overwrite existed file
                val deleted = file.delete()
                val created = file.createFile()
                if (!deleted || !created) {
                    throw FileOperationException(
                        ErrorCode.OverwriteFailed,
                        "Failed to override(deleted:$deleted, recreated:$created) file: ${file.path}!"
                    )
                }
            }
        } else { // File not exists
            if (attrs.create) {
                // create missing directory if necessary
                val parentFile = file.parentFile
                if (!parentFile.exists) {
                    if (parentFile.mkdirs()) {
                        Logger.debugLazy {
                            "mkdirs successfully: ${parentFile.path}"
                        }
                    } else {
                        throw FileOperationException(ErrorCode.MakeDirsFailed, "Make dirs failed: ${parentFile.path}!")
                    }
                }
            }
            // try to create file
            val fileCreated = file.createFile()
            if (!fileCreated) {
                throw FileOperationException(ErrorCode.AccessDenied, "Failed to create file: ${file.path}!")
            }
        }

        // open file
        return openHandle(file, attrs)
    }
}
