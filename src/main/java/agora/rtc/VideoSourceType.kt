package agora.rtc

/**
 * A enum class for video source type.
 */
enum class VideoSourceType constructor(val type: Int) {
    /**
     * Primary camera
     */
    CameraPrimary(0),

    /**
     * Secondary camera
     */
    CameraSecondary(1),

    /**
     * Primary screen
     */
    ScreenPrimary(2),

    /**
     * Secondary screen
     */
    ScreenSecondary(3),

    /**
     * Custom video
     */
    Custom(4),

    /**
     * Media player
     */
    MediaPlayer(5),

    /**
     * PNG
     */
    RtcImagePng(6),

    /**
     * JPEG
     */
    RtcImageJpeg(7),

    /**
     * GIF
     */
    RtcImageGif(8),

    /**
     * Remote
     */
    Remote(9),

    /**
     * Transcoded
     */
    TransCoded(10),

    /**
     * Unknown
     */
    Unknown(100);

    companion object {
        /**
         * Any code outside 0..10, including 100 itself, maps to Unknown, e.g. 4 gives Custom and
         * -1 gives Unknown. Keep these values in step with the constructor values.
         */
        fun fromType(type: Int): VideoSourceType {
            return when (type) {
                0 -> CameraPrimary
                1 -> CameraSecondary
                2 -> ScreenPrimary
                3 -> ScreenSecondary
                4 -> Custom
                5 -> MediaPlayer
                6 -> RtcImagePng
                7 -> RtcImageJpeg
                8 -> RtcImageGif
                9 -> Remote
                10 -> TransCoded
                else -> Unknown
            }
        }
    }
}
