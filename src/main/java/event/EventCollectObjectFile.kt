/*
 * Serializable record of a collected file's key plus an optional width, height, size, stream id
 * and source.
 */
package event

import kotlinx.serialization.Serializable

@Serializable
class EventCollectObjectFile(
    val fileKey: String,
    val width: Int? = null,
    val height: Int? = null,
    val size: Int? = null,
    val streamId: Int? = null,
    val source: String? = null,
)
