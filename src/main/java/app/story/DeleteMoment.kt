/*
 * Serializable payload naming a device story and the event time of the moment it targets.
 */
package app.story

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.story.DeleteMoment")
class DeleteMoment(
    val deviceStory: String,
    val eventTime: Long
)
