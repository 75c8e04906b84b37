/*
 * Holds an optional dormancy time window, made of start and end hour and minute plus a list of
 * plan start days, as a serializable payload that can report whether any part is set.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Every field defaults to null, so an instance built with no arguments, or decoded from {}, gives
 * hasValue() false.
 */
@Serializable
class A4xDormancyTimerCreated(
        @SerialName("startHour")     val startHour: Int? = null,
        @SerialName("startMinute")   val startMinute: Int? = null,
        @SerialName("endHour")       val endHour: Int? = null,
        @SerialName("endMinute")     val endMinute: Int? = null,
        @SerialName("planStartDay")  val planStartDay: List<Int>? = null
) {
    // True when at least one field is set
    fun hasValue(): Boolean = listOf(startHour, startMinute, endHour, endMinute, planStartDay).any { it != null }
    /**
     * The default Json leaves out properties still equal to their defaults, so an all-null
     * instance prints as {}.
     */
    override fun toString(): String = Json.encodeToString(this)
}
