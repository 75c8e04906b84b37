/*
 * Plain request holding a key, a stage and a nullable locale, without the serializable annotation.
 */
package app.billing.api

data class GetCloudServiceRequest(
    val key: String,
    val stage: String,
    val locale: String?
)
