/*
 * Holds one optional push enable flag, and its toString prints lenient JSON instead of the
 * data-class text.
 */
package app.device

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable

@Serializable
data class DoorbellPushSettings(
    var enable: Boolean? = null
) {
    override fun toString() = DoorbellPushSettings.serializer().let {
        JsonDefaults.lenientJson.encodeToString(it, this)
    }
}
