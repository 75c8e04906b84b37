/*
 * Holds an integer range with nullable min, max and interval, and renders it as JSON text through
 * toString.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xIntRange")
class IntRange constructor(
        val min: Int? = null,
        val max: Int? = null,
        val interval: Int? = null
) {

    override fun toString(): String {
        // Fields left null are omitted from the output.
        return Json.encodeToString(Companion.serializer(), this)
    }

    
}
