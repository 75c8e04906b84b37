/*
 * Defines a message envelope that carries a versioned JSON payload with client, message and reply
 * identifiers, and encodes itself to a JSON string.
 */
package iot.packets

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.UUID

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.IoTMessage")
data class IoTMessage(
    var clientId: String? = null,
    // not part of the serialized form
    @Transient
    var topic: String = "",
    val version: String,
    // always serialized, even when left at its generated default
    @Required
    val messageId: String = UUID.randomUUID().toString(),
    val replyTo: String? = "",
    val payload: JsonElement,
) {

    fun toJson(): String {
        // The default Json settings leave out fields still at their defaults, so a null clientId
        // or an empty replyTo is omitted, while @Required keeps messageId.
        val sdk = Json
        return sdk.encodeToString(this)
    }
}
