/*
 * Holds one temperature in Celsius and in Fahrenheit, plus whichever of the two suits
 * DeviceInfo.locale, all built from a Celsius reading by fromCelsius. Equality and hashing use all
 * three values.
 */
package app.device7

import app.device3.DeviceInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class DeviceTemperature(
    val celsius: Double,
    val fahrenheit: Double,
    val recommend: Double
) {

    override fun equals(other: Any?): Boolean {
        if (other !is DeviceTemperature) {
            return false
        }
        return other.celsius == celsius && other.fahrenheit == fahrenheit && other.recommend == recommend
    }
    override fun hashCode(): Int {
        var result = celsius.hashCode()
        result = 31 * result + fahrenheit.hashCode()
        return 31 * result + recommend.hashCode()
    }
    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }
    companion object {
        // Regions for which the Fahrenheit value is the recommended one
        private val fahrenheitCountryCodes = setOf("us", "bs", "bz", "ky", "pw")
        /**
         * A null reading gives null instead of a DeviceTemperature.
         */
        fun fromCelsius(temperature: Double?) = temperature?.let {
            val region = DeviceInfo.locale
            // For example, 25 °C gives 25 * 9 / 5 + 32 = 77 °F.
            val fahrenheit = temperature * 9 / 5 + 32
            // The whole locale must equal one of the codes, ignoring case, so "US" picks
            // Fahrenheit but "en-US" keeps Celsius.
            val recommend = if (fahrenheitCountryCodes.any { item -> region.equals(item, ignoreCase = true) }) {
                fahrenheit
            } else {
                temperature
            }
            DeviceTemperature(celsius = temperature, fahrenheit = fahrenheit, recommend = recommend)
        }
    }
}
