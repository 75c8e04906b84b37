/*
 * Path-string helpers that open a file through the kotlinx-io system file system and expose it as
 * a buffered Source, a byte array or a Ktor ByteReadChannel.
 */
package app.files

import io.ktor.utils.io.ByteReadChannel

import kotlinx.io.Source
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import kotlinx.io.readByteArray

fun String.pathToBuffer(): Source {
    val source = toFileHandle()
    return source.buffered()
}

fun String.pathToBytes(): kotlin.ByteArray {
    val source = pathToBuffer()
    return try {
        source.readByteArray()
    } finally {
        // Closing in finally releases the handle even if the read fails.
        source.close()
    }
}

fun String.pathToByteReadChannel(): ByteReadChannel {
    val source = pathToBuffer()
    return source.toByteReadChannel()
}

fun String.toPath(): Path = Path(this)

fun String.toFileHandle(): kotlinx.io.RawSource =
    SystemFileSystem.source(toPath())

fun Source.toByteReadChannel(): ByteReadChannel = ByteReadChannel(this)
