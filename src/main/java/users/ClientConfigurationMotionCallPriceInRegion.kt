/*
 * Describes pricing for one region: its country phone prefixes, an integer currency field and
 * service type details keyed by string.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.ClientConfigurationMotionCallPriceInRegion")
data class ClientConfigurationMotionCallPriceInRegion (
    val countries: List<ClientConfigurationMotionCallCountryCodePhonePrefix>,
    val currency: Int,
    val serviceTypeDetails: Map<String, ClientConfigurationMotionCallServiceTypeDetail>
) {
    companion object
}
