package app.device7

/** No motion-mode name is known, so none counts as one. */
object MotionModeUtils {
    fun isValidMotionModeName(name: String): Boolean = false
}
