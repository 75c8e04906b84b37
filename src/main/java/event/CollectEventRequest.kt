/*
 * Holds a serializable request made of a string id, a Long alert time, the files to collect and
 * the tag-level entries.
 */
package event

import api.moments.MomentsTagLevelInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit SerialName keeps the serial type name fixed if the class is renamed or moved.
 */
@Serializable
@SerialName("com.melsatra.sdk.event.CollectEventRequest")
class CollectEventRequest(
    val id: String,
    val alertTime: Long,
    val files: List<EventCollectObjectFile>,
    val tags: List<MomentsTagLevelInfo>,
) {

    companion object

}
