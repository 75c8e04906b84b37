/*
 * Serializable request body for creating a dormancy timer, holding a serial number, start and end
 * hour and minute, plan days and the inherited base fields.
 */
package a4x.http.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class A4xCreateDormancyTimerRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String? = null,
    val startHour: Int? = null,
    val endHour: Int? = null,
    val startMinute: Int? = null,
    val endMinute: Int? = null,
    val planStartDay: List<Int>? = null,
):A4xBaseRequest() {
    override fun toString(): String {
        // Default Json leaves out properties still at their null defaults, so unset fields are
        // absent.
        return Json.encodeToString(this)
    }
}
