package app.files

import io.ktor.utils.io.ByteReadChannel

import kotlinx.io.Source
import kotlinx.io.buffered
import kotlinx.io.files.FileSystem
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import kotlinx.io.readByteArray

/**
 * The string becomes a path, then a file handle, before any bytes are read.
 */
fun String.pathToBuffer(): Source {
    val fullPath = toFileHandle()
    return fullPath.buffered()
}

fun String.pathToBytes(): kotlin.ByteArray {
    val fullPath = pathToBuffer()
    return try {
        fullPath.readByteArray()
    } finally {
        fullPath.close()
    }
}

/**
 * Goes through pathToBuffer, like pathToBytes, so both read through the same file handle.
 */
fun String.pathToByteReadChannel(): ByteReadChannel {
    val fullPath = pathToBuffer()
    return fullPath.toByteReadChannel()
}

fun String.toPath(): Path = Path(this)

fun String.toFileHandle(): kotlinx.io.RawSource =
    (SystemFileSystem as FileSystem).source(toPath())

fun Source.toByteReadChannel(): ByteReadChannel = ByteReadChannel(this)
