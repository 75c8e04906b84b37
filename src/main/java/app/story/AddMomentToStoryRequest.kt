/*
 * Serializable request body that attaches a list of moments, each carrying its own files, to one
 * story.
 */
package app.story

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName string is the serial name used as the type discriminator in polymorphic JSON.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.story.AddMomentToStoryRequest")
class AddMomentToStoryRequest(
    val storyId: Long,
    val serialNumber: String,
    val regionName: String,
    val moments: List<AddStoryMoment>
)
