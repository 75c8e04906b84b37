package app.device7

/** No file names the motion-mode names, so none counts as one (README, D section). */
object MotionModeUtils {
    fun isValidMotionModeName(name: String): Boolean = false
}
