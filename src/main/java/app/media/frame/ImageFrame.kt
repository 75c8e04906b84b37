/*
 * Holds one image frame's pixel bytes, timestamp, key-frame flag, size and pixel format.
 */
package app.media.frame

class ImageFrame(
    val timestamp: Long,
    val keyFrame: Boolean,
    val width: Int,
    val height: Int,
    val pixelFormat: PixelFormat,
    val imageData: ByteArray
)
