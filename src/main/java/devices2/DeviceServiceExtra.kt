/*
 * Carries optional integer service values, each null when absent, and prints them as JSON through
 * the shared defaultJson encoder instead of the data class form.
 */
package devices2

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class DeviceServiceExtra(
    val minDtInterval: Int? = null,
    val expireDays: Int? = null,
    val maxDuration: Int? = null,
    val noTriggerTimeout: Int? = null,
    val resolution: Int? = null,
    val silenceTime: Int? = null
) {
    // Rendered as JSON instead of the data class form.
    override fun toString(): String = defaultJson.encodeToString(this)
}
