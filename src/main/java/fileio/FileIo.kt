/*
 * Extensions on FileOpener that create FileHandle streams and act on them. openHandle makes an
 * input stream in read mode and an output stream otherwise. read, write and close check the
 * handle's stream type at runtime. When the stream is null or of the wrong kind, they throw
 * FileOperationException with the matching error code and the file path.
 */
package fileio

import java.io.Closeable
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

fun FileOpener.close(file: FilePath, handle: FileHandle?): Boolean {
    // The message is built first so that a null stream and a wrong stream type are reported
    // differently.
    val errorMessage = if (handle?.stream == null) "File pointer cannot be null"
    else "File pointer type is mismatched(expected:${Closeable::class.simpleName}, actual:${handle.stream::class.simpleName}"
    handle?.stream.let {
        return if (it is Closeable) {
            it.close()
            true
        } else {
            throw FileOperationException(ErrorCode.CloseFailed, "$errorMessage, path: ${file.path}")
        }
    }
}

fun FileOpener.openHandle(file: FilePath, attrs: FileWriterOptions): FileHandle =
    FileHandle(if (attrs.read) FileInputStream(file.path) else FileOutputStream(file.path, !attrs.overwrite), attrs)

fun FileOpener.read(file: FilePath, handle: FileHandle?, byteArray: ByteArray, size: Int): Int {
    val errorMessage = if (handle?.stream == null) "File pointer cannot be null"
    else "File pointer type is mismatched(expected:${InputStream::class.simpleName}, actual:${handle.stream::class.simpleName}"
    handle?.stream.let {
        return if (it is InputStream) {
            // Returns the count read, or -1 at end of stream, as InputStream.read does; size must
            // not exceed the array length.
            it.read(byteArray, 0, size)
        } else {
            throw FileOperationException(ErrorCode.ReadFailed, "$errorMessage, path: ${file.path}")
        }
    }
}

fun FileOpener.write(file: FilePath, handle: FileHandle?, byteArray: ByteArray): Boolean {
    val errorMessage = if (handle?.stream == null) "File pointer cannot be null"
    else "File pointer type is mismatched(expected:${OutputStream::class.simpleName}, actual:${handle.stream::class.simpleName}"
    handle?.stream.let {
        return if (it is OutputStream) {
            // The whole array is written in one call.
            it.write(byteArray)
            true
        } else {
            throw FileOperationException(ErrorCode.WriteFailed, "$errorMessage, path: ${file.path}")
        }
    }
}
