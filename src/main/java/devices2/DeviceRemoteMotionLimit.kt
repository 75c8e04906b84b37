package devices2

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import yd.y_2

/**
 * Every field defaults to null, so an empty JSON object still decodes.
 */
@Serializable
data class DeviceRemoteMotionLimit(
    val minCooldownInS: y_2? = null
) {
    // Rendered as JSON instead of the data class form.
    override fun toString(): String = defaultJson.encodeToString(this)
}
