/*
 * Serializable payload carrying a single enable flag for the bird detection service.
 */
package app.billing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.sdk.http.api.services.BirdDetectionService")
data class BirdDetectionService(
    val enable: Boolean,
)
