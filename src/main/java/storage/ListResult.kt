package storage

/**
 * One page of results. nextMarker is the starting point for the next query.
 */
data class ListResult<T>(
    /** @param data Contents */
    val data: List<T>,
    /** @param nextMarker 下次查询的起始标志 */
    val nextMarker: String?,
    /** @param total 总数 */
    val total: Long?,
)
