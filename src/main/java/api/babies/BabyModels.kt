/*
 * Serializable types of the babies service: a gender enum, a selector of which statistics to ask
 * for, a camera-to-baby binding and two response shapes. Every response field is nullable with a
 * null default, so a key the server leaves out decodes as null.
 */
package api.babies

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** A baby's gender, as the babies service writes it. */
@Serializable
enum class Event { @SerialName("male") MALE, @SerialName("female") FEMALE }

/** The statistics a request asks for; [all] stands for every one of them. */
@Serializable
enum class ConfigHolder(val code: String) {
    /**
     * Each entry's code repeats its serial name, so the property and the encoded form give the
     * same string.
     */
    @SerialName("sleepTime") SLEEP_TIME("sleepTime"),
    @SerialName("humidity") HUMIDITY("humidity"),
    @SerialName("temperature") TEMPERATURE("temperature"),
    @SerialName("cry") CRY("cry"),
    @SerialName("all") ALL("all");

    companion object {
        /**
         * Returns the single ALL entry, not a list of every entry.
         */
        val all get() = ALL
    }
}

/** Which camera watches which baby. */
@Serializable
data class BabyCameraBinding(val babyId: String? = null, val serialNumber: String? = null)

/**
 * Each series stays as raw JSON elements and is not decoded further here.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.babies.BabyStatisticsDataResponse")
data class BabyStatisticsDataResponse(
    val sleepTime: List<JsonElement>? = null,
    val humidity: List<JsonElement>? = null,
    val temperature: List<JsonElement>? = null,
    val cry: List<JsonElement>? = null,
)

@Serializable
@SerialName("com.melsatra.sdk.http.api.babies.BabyAnalyticsScores")
data class BabyAnalysisDataResponse(
    val sleepQuality: Int? = null,
    val environmentQuality: Int? = null,
    val temperatureScore: Int? = null,
    val humidityScore: Int? = null,
    val sleepEfficiencyScore: Int? = null,
    val deepSleepScore: Int? = null,
    val remSleepScore: Int? = null,
)
