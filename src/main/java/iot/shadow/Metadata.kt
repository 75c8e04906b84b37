/*
 * Wraps an optional timestamp in a serializable data class.
 */
package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.shadow.IoTMetadata")
data class Metadata
    constructor(
        val timestamp: Long? = null
    ) {
    // Returns JSON instead of the generated text, so Metadata() prints {}.
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
