/*
 * Maps integer codes to capture kinds; fromType returns the matching entry or null.
 */
package agora.rtc

/**
 * 采集类型
 */
enum class CaptureType(val type: Int) {

    RecordAudio(0),
    Camera(1),
    ScreenCapture(2);

    companion object {
        fun fromType(type: Int): CaptureType? {
            return entries.firstOrNull { it.type == type }
        }
    }
}
