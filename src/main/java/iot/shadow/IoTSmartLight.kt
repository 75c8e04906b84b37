/*
 * Holds a smart light's on flag and two colour strings as a serializable value. copy builds a new
 * instance field by field through mergeValue, passing this, an optional other and an optional
 * merger for each field, and toString renders the instance as JSON.
 */
package iot.shadow

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class IoTSmartLight(
    val on: Boolean? = null,
    val rgb: String? = null,
    val cw: String? = null,
) {
    // Builds a new light state by combining each field of this and [other].
    fun copy(
        other: IoTSmartLight? = null,
        onMerger: ((Boolean?) -> Boolean?)? = null,
        rgbMerger: ((String?) -> String?)? = null,
        cwMerger: ((String?) -> String?)? = null,
    ): IoTSmartLight {
        // rgb and cw are both String?, so swapping their positional arguments would still compile
        // but exchange the two values.
        return IoTSmartLight(
            mergeValue(this, other, { it.on }, onMerger),
            mergeValue(this, other, { it.rgb }, rgbMerger),
            mergeValue(this, other, { it.cw }, cwMerger),
        )
    }

    override fun toString(): String {
        // The default Json leaves out properties still at their null default, so a light with no
        // fields set prints as {}.
        return Json.encodeToString(this)
    }
}
