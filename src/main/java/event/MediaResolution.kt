/*
 * Width and height pair with an optional sensor id, plus a shared 640 by 360 default.
 */
package event

data class MediaResolution(
    val width: Int,
    val height: Int,
    val sensorId: Int? = null
) {
    companion object {
        private val DEFAULT = MediaResolution(640, 360)
        val default: MediaResolution
            get() = DEFAULT
    }
}
