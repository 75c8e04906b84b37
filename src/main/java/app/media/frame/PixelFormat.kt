package app.media.frame

/**
 * The pixel layout of a decoded [ImageFrame].
 */
enum class PixelFormat {
    YUV420P,
    RGBA8888,
}
