/*
 * Decodes a story moments count reply holding only the total.
 */
package app.story

import kotlinx.serialization.Serializable

@Serializable
internal class GetStoryMomentsCountResponse(
    val total: Int,
)
