/*
 * Lists battery charging states for serialization and looks one up by its exact constant name.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceBatteryChargingStatus")
enum class DeviceBatteryChargingStatus(
) {
    Unknown,
    NotCharging,
    Charging,
    Full,
    ;

    companion object {
        /**
         * Null, empty or unknown names, including wrong case such as "full", yield null.
         */
        fun fromName(name: String?): DeviceBatteryChargingStatus? =
            name?.takeIf { it.isNotEmpty() }
                ?.let { n -> values().firstOrNull { it.name == n } }
    }
}
