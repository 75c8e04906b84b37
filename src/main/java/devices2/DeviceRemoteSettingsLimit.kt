package devices2

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Motion stays null when the payload omits it, so an empty object decodes.
 */
@Serializable
data class DeviceRemoteSettingsLimit(
    val motion: DeviceRemoteMotionLimit? = null
) {
    // Rendered as JSON instead of the data class form.
    override fun toString(): String = defaultJson.encodeToString(this)
}
