/*
 * Holds one group identifier per platform and is serializable.
 */
package app.billing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class IapGroupId(
    val apple: String,
    val google: String,
    @SerialName("google_lifetime")
    val googleLifetime: String? = null,
) {
    companion object;
}
