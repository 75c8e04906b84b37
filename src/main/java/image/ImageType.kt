package image

import java.io.File

/** True when the file at [path] starts with the JPEG marker FF D8 FF. */
fun isJpeg(path: String): Boolean = startsWith(path, byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte()))

/** True when the file at [path] starts with the PNG signature. */
fun isPng(path: String): Boolean =
    startsWith(path, byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A))

private fun startsWith(path: String, magic: ByteArray): Boolean {
    val file = File(path)
    if (!file.isFile) return false
    val head = ByteArray(magic.size)
    val read = file.inputStream().use { it.read(head) }
    return read == magic.size && head.contentEquals(magic)
}
