/*
 * Time zone reply whose name, numeric timezone and summer-time flag each default to null when
 * absent.
 */
package devices2

import kotlinx.serialization.Serializable

@Serializable
class GetDeviceTimeZoneResponse(
    val timezoneName: String? = null,
    val timezone: Int? = null,
    val summerTime: Boolean? = null,
) {
    companion object
}
