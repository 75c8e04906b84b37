/*
 * Holds one dormancy timer schedule entry; serialNumber is required, while every other field is
 * nullable and defaults to null.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDormancyTimerInfo")
class DormancyTimerInfo(
    val id: Int? = null,
    val serialNumber: String,
    val planDay: Int? = null,
    val startHour: Int? = null,
    val startMinute: Int? = null,
    val startTime: Int? = null,
    val endHour: Int? = null,
    val endMinute: Int? = null,
    val endTime: Int? = null,
    val userId: Int? = null,
    val period: Int? = null
) {
    /**
     * The default Json omits properties still at their default values, so fields left null are
     * dropped from this text.
     */
    override fun toString() = Json.encodeToString(this)
}
