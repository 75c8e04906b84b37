/*
 * Serializable list of cloud service entries stamped with a creation time.
 */
package app.billing.api

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import time.Clock

@Serializable
data class ListCloudServicesResponse(
    val data: List<CloudServiceInfo>,
    val createdAtMs: Long = Clock.currentTimeMillis(false),
) {
    /**
     * Yields JSON using the shared default settings.
     */
    override fun toString(): String = JsonDefaults.defaultJson.encodeToString(serializer(), this)
    companion object;
}
