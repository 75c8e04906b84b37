package app.billing.api

import ye.SerialName
import ye.Serializable

/**
 * enable has no default, so every instance must state it.
 */
@Serializable
@SerialName("com.example.sdk.http.api.services.BirdDetectionService")
data class BirdDetectionService(
    val enable: Boolean,
)
