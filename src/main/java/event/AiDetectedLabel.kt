/*
 * Serializable record that pairs a label name with the objects detected under it.
 */
package event

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * EncodeDefault makes an empty objects list still appear in the output rather than being dropped
 * as a default.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.event.AiDetectedLabel")
data class AiDetectedLabel(
    val name: String,
    @EncodeDefault
    val objects: List<AiDetectedObject> = listOf()
)
