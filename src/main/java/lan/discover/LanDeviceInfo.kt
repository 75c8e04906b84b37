/*
 * Serializable record of one discovered LAN device, holding its address, port, firmware, key and
 * capability values; the cache keys it by serialNumber.
 */
package lan.discover

import kotlinx.serialization.Serializable

@Serializable
class LanDeviceInfo(
    val serialNumber: String,
    val firmwareVer: String,
    val lanIP: String,
    val lanPort: Int,
    val secKey: String,
    val hasSDCard: Boolean,
    val ssid: String? = null,
    val commonAbility1: Long,
    val commonAbility2: Long,
    val viAbility: Long,
    val clientVersion: Int,
    val offlineSecToken: String? = null,
    val activeAtTimeMillis: Long
)
