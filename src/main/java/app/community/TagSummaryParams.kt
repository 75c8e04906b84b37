package app.community

import kotlinx.serialization.Serializable

/** The tag summary's filters; a null one stays off the query. */
@Serializable
data class TagSummaryParams(
    val keyword: String? = null,
    val areaId: String? = null,
)
