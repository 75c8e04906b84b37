/*
 * Serializable response holding a device's optional location area id and label.
 */
package devices2

import kotlinx.serialization.Serializable

@Serializable
data class GetDeviceLocationResponse(
	var locationAreaId: String? = null,
	var label: String? = null,
)
