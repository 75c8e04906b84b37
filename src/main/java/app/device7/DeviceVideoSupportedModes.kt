/*
 * Holds a device's supported video modes, keyed by mode name, and builds them from a
 * name-to-resolution map.
 */
package app.device7

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceVideoSupportedModes")
class DeviceVideoSupportedModes(
    val data: Map<String, VideoModeData>
) {
    companion object {
        /**
         * Each entry's name decides whether its resolution string is parsed as a main stream, and
         * a null map gives null rather than an empty instance.
         */
        fun fromMap(map: Map<String, String>?): DeviceVideoSupportedModes? {
            map ?: return null
            val result: MutableMap<String, VideoModeData> = mutableMapOf()
            for ((name, resolution) in map) {
                val isMainStream = MotionModeUtils.isValidMotionModeName(name)
                val params = DeviceVideoParams.parseList(resolution, isMainStream)
                result[name] = VideoModeData(name, resolution, params.toMutableList())
            }
            return DeviceVideoSupportedModes(data = result)
        }
    }

    /**
     * Finds the first entry whose value equals motionMode, then accepts it only if that entry's
     * name is a valid motion mode name, so null, no entries or no match all give false.
     */
    fun isSupported(motionMode: String?): Boolean {
        motionMode ?: return false
        if (data.isEmpty()) return false
        val motionModeData = data.values.firstOrNull { it.value == motionMode }
        return motionModeData?.name?.let { MotionModeUtils.isValidMotionModeName(it) } == true
    }

    override fun toString(): String = defaultJson.encodeToString(serializer(), this)
}
