/*
 * Pairs a tag list with a cacheTime stamp as one serializable record.
 */
package app.moment.tags

import api.moments.MomentsTag
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.tag.CollectionTagCache")
class CollectionTagCache(
    val cacheTime: Long,
    val tags: List<MomentsTag>,
)
