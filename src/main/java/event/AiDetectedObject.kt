/*
 * Serializable rectangle given by left, top, width and height, with a confidence score and
 * optional desc and edited values, nested inside AiDetectedLabel.
 */
package event

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Geometry and confidence default to zero but are always written; desc and edited lack
 * EncodeDefault, so the format's default-encoding setting decides whether they are written.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.event.AiDetectedObject")
data class AiDetectedObject(
    @EncodeDefault val left: Float = 0F,
    @EncodeDefault val top: Float = 0F,
    @EncodeDefault val width: Float = 0F,
    @EncodeDefault val height: Float = 0F,
    @EncodeDefault val confidence: Float = 0F,
    val desc: String? = null,
    val edited: Int? = null,
    )
