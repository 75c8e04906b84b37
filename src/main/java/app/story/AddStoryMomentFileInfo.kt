/*
 * Serializable holder for a single file key, the innermost level of the add-moment request.
 */
package app.story

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.story.AddStoryMomentFileInfo")
class AddStoryMomentFileInfo(
    val fileKey: String
)
