package blog

import kotlinx.serialization.Serializable

/** One page of a list: page [pageNum] of [pageSize] items. */
@Serializable
data class PageRequest(val pageNum: Int, val pageSize: Int)
