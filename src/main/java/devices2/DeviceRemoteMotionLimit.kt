package devices2

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Every field defaults to null, so an empty JSON object still decodes.
 */
@Serializable
data class DeviceRemoteMotionLimit(
    val minCooldownInS: UInt? = null
) {
    // Rendered as JSON instead of the data class form.
    override fun toString(): String = defaultJson.encodeToString(this)
}
