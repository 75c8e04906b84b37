/*
 * Rates Wi-Fi signal from RSSI in dBm, either as a percentage or as a quality level.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceWifiSignalQuality")
enum class DeviceWifiSignalQuality {
    Unknown,
    Poor,
    Weak,
    Interference,
    Good,
    Perfect;

    companion object {
        /**
         * Piecewise linear: -75 gives (15*60)/30 = 30, -40 gives (20*40)/40 + 60 = 80, and -20 or
         * above gives 100.
         */
        public fun toSignalPercent(rssi: Int?): Int {
            if (rssi == null || rssi <= -90) {
                return 0
            }

            if (rssi < -60) {
                // -90...-60 maps linearly to 0%...60%
                return (((rssi + 90) * 60) / 30.0).toInt()
            }

            if (rssi == -60) {
                return 60
            }

            if (rssi < -20) {
                // -60...-20 maps linearly to 60%...100%
                return (((rssi + 60) * 40) / 40.0).toInt() + 60
            }

            return 100
        }

        /**
         * Case-sensitive match on the enum name, so "good" gives null.
         */
        public fun fromName(name: String?): DeviceWifiSignalQuality? {
            return if (name.isNullOrEmpty()) {
                null
            } else {
                entries.firstOrNull { it.name == name }
            }
        }

        /**
         * Thresholds are inclusive, so -70 is Poor and -50 is Weak, and this method never returns
         * Interference.
         */
        public fun fromRssi(rssi: Int?): DeviceWifiSignalQuality {
            if (rssi == null) {
                return Unknown
            }

            if (rssi <= -70) {
                return Poor
            }

            if (rssi <= -50) {
                return Weak
            }

            if (rssi <= -35) {
                return Good
            }

            return Perfect
        }
    }
}
