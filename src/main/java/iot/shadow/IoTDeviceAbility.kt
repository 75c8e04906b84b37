/*
 * Holds three optional Long values that serialize under the keys CN, CN2 and VI. copy builds a new
 * instance and leaves this one unchanged, since all three properties are val, and toString renders
 * it as JSON.
 */
package iot.shadow

import query.SubscriptionQuery
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * kotlinx.serialization records this string as the type's serial name instead of the Kotlin class
 * name.
 */
@Serializable
@SerialName("com.example.sdk.iot.packets.shadow.IoTDeviceAbility")
class IoTDeviceAbility(
    @SerialName("CN") val cn: Long? = null,
    @SerialName("CN2") val cn2: Long? = null,
    @SerialName("VI") val vi: Long? = null,
) {
    // Each field is resolved by mergeField from this instance, [other] and its query.
    fun copy(other: IoTDeviceAbility? = null,
             cnQuery: SubscriptionQuery? = null,
             cn2Query: SubscriptionQuery? = null,
             viQuery: SubscriptionQuery? = null,
    ): IoTDeviceAbility = IoTDeviceAbility(
        mergeField(this, other, { it.cn }, cnQuery),
        mergeField(this, other, { it.cn2 }, cn2Query),
        mergeField(this, other, { it.vi }, viQuery),
    )

    override fun toString(): String = Json.encodeToString(this)
}
