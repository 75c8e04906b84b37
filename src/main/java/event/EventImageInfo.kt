/*
 * Serializable image record holding a required cover URL and metadata, plus an optional origin URL
 * that defaults to null.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.EventImageInfo")
class EventImageInfo(
    val coverImageUrl: String,
    val coverImageOriginUrl: String? = null,
    val metaData: ImageMetaData
)
