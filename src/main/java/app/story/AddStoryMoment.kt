/*
 * Serializable moment entry pairing an alert time with the file keys that the story request nests.
 */
package app.story

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.story.AddStoryMoment")
class AddStoryMoment(
    val alertTime: Long,
    val fileList: List<AddStoryMomentFileInfo>
)
