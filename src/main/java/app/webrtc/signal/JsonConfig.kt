/*
 * Json builder action that makes decoding skip input keys with no matching property.
 */
package app.webrtc.signal

import kotlinx.serialization.json.JsonBuilder

object JsonConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
