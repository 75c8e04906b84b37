package iot.shadow

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import yd.y_2

@Serializable
class IoTDeviceNetworkStatus(
    val wifiSsid: String? = null,
    val wifiSignalStrength: Int? = null,
    val wifiNoiseStrength: Int? = null,
    val wifiIp: String? = null,
    val wifiPort: y_2? = null,
    val ethIp: String? = null,
    val ethPort: y_2? = null,
) {
    // Builds a new status by combining each field of this and [other].
    fun merge(
        other: IoTDeviceNetworkStatus? = null,
        wifiSsidMerger: ((String?) -> String?)? = null,
        wifiSignalStrengthMerger: ((Int?) -> Int?)? = null,
        wifiNoiseStrengthMerger: ((Int?) -> Int?)? = null,
        wifiIpMerger: ((String?) -> String?)? = null,
        wifiPortMerger: ((y_2?) -> y_2?)? = null,
        ethIpMerger: ((String?) -> String?)? = null,
        ethPortMerger: ((y_2?) -> y_2?)? = null,
    ): IoTDeviceNetworkStatus {
        // Arguments are positional in constructor order, and the two String IPs and two y_2 ports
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
