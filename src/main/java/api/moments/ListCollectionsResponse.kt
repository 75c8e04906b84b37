/*
 * Serializable response carrying UserCollection entries as a mutable list named moments.
 */
package api.moments

import kotlinx.serialization.Serializable

@Serializable
data class ListCollectionsResponse(val moments: MutableList<UserCollection>)
