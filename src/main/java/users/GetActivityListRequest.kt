/*
 * Activity-list query by country, locale and group; offset, limit and category default to null.
 */
package users

import kotlinx.serialization.Serializable

@Serializable
class GetActivityListRequest(
    val countryCode: String,
    val locale: String,
    val group: ActivityType,
    val offset: Int? = null,
    val limit: Int? = null,
    val category: String? = null,
)
