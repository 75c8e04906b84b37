/*
 * Serializable request giving a bucket key plus optional width and height.
 */
package event

import kotlinx.serialization.Serializable

@Serializable
data class CDNResourceUrlRequest (
	val bucketKey: String,
	val width: Int? = null,
	val height: Int? = null,
)
