package app.live

/**
 * Where recorded video is played back from; value is its number in playback calls.
 */
enum class PlaybackSource(val value: Int) {
    Cloud(0),
    SDCard(1),
}
