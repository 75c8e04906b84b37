package iot.shadow

import query.SubscriptionQuery
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The serialized type name comes from this annotation, not the Kotlin class name.
 */
@Serializable
@SerialName("com.example.sdk.iot.packets.shadow.IoTSytaDexDetection")
class IoTSytaDexDetection(
    var on: Boolean? = null,
    var time2: String? = null,
    var push: Boolean? = null,
) {
    // Each field is resolved by mergeField from this instance, [other] and its query.
    fun copy(other: IoTSytaDexDetection? = null,
             onQuery: SubscriptionQuery? = null,
             time2Query: SubscriptionQuery? = null,
             pushQuery: SubscriptionQuery? = null,
    ): IoTSytaDexDetection = IoTSytaDexDetection(
        mergeField(this, other, { it.on }, onQuery),
        mergeField(this, other, { it.time2 }, time2Query),
        mergeField(this, other, { it.push }, pushQuery),
    )

    /**
     * The default Json leaves out fields still at their null default: IoTSytaDexDetection(on =
     * true) prints {"on":true}, and an empty instance prints {}.
     */
    override fun toString(): String = Json.encodeToString(this)
}
