package files

import java.io.File

/** The whole file at [path], read into memory. */
fun readFileBytes(path: String): ByteArray = File(path).readBytes()
