/*
 * Serializable record bundling a token string with user, tenant, environment, country, language
 * and endpoint strings.
 */
package users

import kotlinx.serialization.Serializable

@Serializable
data class A4xToken(val token: String, val userId: String, val tenantId: String, val env: String, val countryNo: String, val language: String, val endpoint: String)
