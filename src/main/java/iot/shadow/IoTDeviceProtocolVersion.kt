/*
 * Holds optional server and client Int values as a serializable packet. copy builds a fresh
 * instance instead of changing this one, because both properties are val, and toString renders the
 * result as JSON.
 */
package iot.shadow

import query.SubscriptionQuery
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * kotlinx.serialization records this string as the serial name instead of the class name.
 */
@Serializable
@SerialName("com.example.sdk.iot.packets.shadow.IoTDeviceProtocolVersion")
class IoTDeviceProtocolVersion(
    val server: Int? = null,
    val client: Int? = null,
) {
    // Each field is resolved by mergeField from this instance, [other] and its query.
    fun copy(other: IoTDeviceProtocolVersion? = null,
             serverQuery: SubscriptionQuery? = null,
             clientQuery: SubscriptionQuery? = null,
    ): IoTDeviceProtocolVersion = IoTDeviceProtocolVersion(
        mergeField(this, other, { it.server }, serverQuery),
        mergeField(this, other, { it.client }, clientQuery),
    )

    /**
     * The JSON keys match the property names, for example {"server":2,"client":1}.
     */
    override fun toString(): String = Json.encodeToString(this)
}
