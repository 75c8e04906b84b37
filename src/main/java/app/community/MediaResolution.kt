/*
 * Holds a video width and height, with optional sensor and bitrate.
 */
package app.community

data class MediaResolution(val width: Int, val height: Int, val sensorId: Int? = null, val bitrate: Int? = null) {
    companion object {
        val DEFAULT = MediaResolution(640, 360)
    }
}
