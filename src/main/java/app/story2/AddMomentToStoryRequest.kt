/*
 * Request payload naming one story by id and the moments to add to it.
 */
package app.story2

import app.story.AddStoryMoment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the wire type independent of the class name.
 */
@Serializable
@SerialName("com.melsatra.sdk.flutter.story.PrileVexAddMomentToStoryRequest")
class AddMomentToStoryRequest(
    val serialNumber: String,
    val storyId: Long,
    val moments: List<AddStoryMoment>,
)
