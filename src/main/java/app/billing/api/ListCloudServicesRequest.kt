/*
 * Plain, non-serializable input naming a stage and an optional locale.
 */
package app.billing.api

data class ListCloudServicesRequest(
    val stage: String,
    val locale: String?,
)
