package app.community

import kotlinx.serialization.Serializable

/**
 * Filters of the community moments list; each one left null stays off the query. A tagKey needs
 * its tagLevel.
 */
@Serializable
data class MomentsListParams(
    val pageSize: Int,
    val tagKey: String? = null,
    val tagLevel: Int? = null,
    val from: String? = null,
    val id: String? = null,
    val customTag: String? = null,
    val keyword: String? = null,
    val sharedFrom: String? = null,
    val like: Boolean? = null,
    val collect: Boolean? = null,
    val share: Boolean? = null,
    val post: Boolean? = null,
    val orderBy: String? = null,
    val isAsc: Boolean? = null,
    val locationAreaId: String? = null,
)
