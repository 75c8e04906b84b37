/*
 * Serializable request carrying a location name and admin id; requestId, language and app default
 * to null.
 */
package a4x.http.api

import kotlinx.serialization.Serializable

@Serializable
class A4xInsertLocationRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val locationName: String,
    val adminId: Int
) : A4xBaseRequest()
