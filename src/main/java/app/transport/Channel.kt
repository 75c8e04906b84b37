package app.transport

/**
 * The media channel of a device connection; value is its number in channel calls.
 */
enum class Channel(val value: Int) {
    VideoChannel(0),
    AudioChannel(1),
}
