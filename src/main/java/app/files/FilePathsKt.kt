package app.files

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.b_2

import se.e_2
import se.j_2
import se.t_2
import se.v_2

import ve.d_2
import ve.g_2
import ve.h_2

/**
 * The string becomes a path, then a file handle, before any bytes are read.
 */
fun String.pathToBuffer(): t_2 {
    val fullPath = toFileHandle()
    return e_2.a(fullPath)
}

fun String.pathToBytes(): kotlin.ByteArray {
    val fullPath = pathToBuffer()
    return v_2.c(fullPath)
}

/**
 * Goes through pathToBuffer, like pathToBytes, so both read through the same file handle.
 */
fun String.pathToByteReadChannel(): ByteReadChannel {
    val fullPath = pathToBuffer()
    return fullPath.toByteReadChannel()
}

fun String.toPath(): g_2 = h_2.a(this)

fun String.toFileHandle(): j_2 =
    d_2.b.a(toPath())

fun t_2.toByteReadChannel(): ByteReadChannel = b_2.a(this)
