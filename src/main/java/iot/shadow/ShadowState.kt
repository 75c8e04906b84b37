/*
 * Groups the desired, reported and delta shadows into one serializable state, builds new states by
 * merging each shadow with another state's, and renders itself as JSON.
 */
package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.example.sdk.iot.packets.shadow.BrateTecState")
class ShadowState(
    @SerialName("desired") val desired: IoTDeviceShadow? = null,
    @SerialName("reported") val reported: IoTDeviceShadow? = null,
    @SerialName("delta") val delta: IoTDeviceShadow? = null
) {

    /**
     * Returns a new instance whose shadows are resolved from this object and [other];
     * a shadow without its own rule is copied.
     */
    fun copy(
        other: ShadowState? = null,
        desiredRule: ((IoTDeviceShadow?) -> IoTDeviceShadow?)? = null,
        reportedRule: ((IoTDeviceShadow?) -> IoTDeviceShadow?)? = null,
        deltaRule: ((IoTDeviceShadow?) -> IoTDeviceShadow?)? = null
    ): ShadowState {
        // Unlike DeviceMotionSettings.copy, a missing rule is replaced by one that calls copy() on
        // the shadow; a null shadow stays null through the safe call.
        return ShadowState(
            desired = merge (other, { it.desired }, desiredRule ?: { shadow: IoTDeviceShadow? -> shadow?.copy() }),
            reported = merge (other, { it.reported }, reportedRule ?: { shadow: IoTDeviceShadow? -> shadow?.copy() }),
            delta = merge(other, { it.delta }, deltaRule ?: { shadow: IoTDeviceShadow? -> shadow?.copy() })
        )
    }

    override fun toString(): String {
        // The codec comes from ShadowDocument.getJson, so the text follows whatever configuration
        // that Json carries.
        val codec = ShadowDocument.getJson()
        return codec.encodeToString (this)
    }
}
