/*
 * Pairs a country or region code with its phone prefix, both as strings; neither field has a
 * default, so both must be supplied.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.ClientConfigurationMotionCallCountryCodePhonePrefix")
data class ClientConfigurationMotionCallCountryCodePhonePrefix(
    /**
     * 国家或地区代码
     */
    val countryCode: String,
    /**
     * 区号
     */
    val phonePrefix: String
)
