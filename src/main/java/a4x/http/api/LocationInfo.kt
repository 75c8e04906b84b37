/*
 * Describes a location record. Every field defaults to null, so JSON that holds only some of the
 * fields still decodes.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xLocationInfo")
class LocationInfo(
    val id: Int? = null,
    val adminId: Int? = null,
    val locationName: String? = null,
    val insertTime: Long? = null,
)
