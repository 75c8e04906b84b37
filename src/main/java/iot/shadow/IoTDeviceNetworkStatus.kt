package iot.shadow

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json


@Serializable
class IoTDeviceNetworkStatus(
    val wifiSsid: String? = null,
    val wifiSignalStrength: Int? = null,
    val wifiNoiseStrength: Int? = null,
    val wifiIp: String? = null,
    val wifiPort: UInt? = null,
    val ethIp: String? = null,
    val ethPort: UInt? = null,
) {
    // Builds a new status by combining each field of this and [other].
    fun copy(
        other: IoTDeviceNetworkStatus? = null,
        wifiSsidMerger: ((String?) -> String?)? = null,
        wifiSignalStrengthMerger: ((Int?) -> Int?)? = null,
        wifiNoiseStrengthMerger: ((Int?) -> Int?)? = null,
        wifiIpMerger: ((String?) -> String?)? = null,
        wifiPortMerger: ((UInt?) -> UInt?)? = null,
        ethIpMerger: ((String?) -> String?)? = null,
        ethPortMerger: ((UInt?) -> UInt?)? = null,
    ): IoTDeviceNetworkStatus {
        // Arguments are positional in constructor order, and the two String IPs and two UInt ports
        // share types, so reordering parameters would swap values without a compile error.
        return IoTDeviceNetworkStatus(
            mergeValue(this, other, { it.wifiSsid }, wifiSsidMerger),
            mergeValue(this, other, { it.wifiSignalStrength }, wifiSignalStrengthMerger),
            mergeValue(this, other, { it.wifiNoiseStrength }, wifiNoiseStrengthMerger),
            mergeValue(this, other, { it.wifiIp }, wifiIpMerger),
            mergeValue(this, other, { it.wifiPort }, wifiPortMerger),
            mergeValue(this, other, { it.ethIp }, ethIpMerger),
            mergeValue(this, other, { it.ethPort }, ethPortMerger),
        )
    }

    /**
     * The default Json omits fields still equal to their null default, so unset fields are absent
     * rather than null.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
