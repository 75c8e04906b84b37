/*
 * Serializable response carrying a device's hardware addresses, serial numbers and product code,
 * all optional.
 */
package devices2

import kotlinx.serialization.Serializable

@Serializable
class GetDeviceBasicInfoResponse(
    val wifiMac: String? = null,
    val ethMac: String? = null,
    val serialNumber: String? = null,
    val addxSn: String? = null,
    val addxUserSn: String? = null,
    val productCode: String? = null,
)
