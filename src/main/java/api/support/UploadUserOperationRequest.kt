/*
 * Serializable page-view payload: an initialContactId plus the list of UserOperationRecord entries
 * that recordPageView sends.
 */
package api.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.support.UploadUserOperationRequest")
data class UploadUserOperationRequest(
    val initialContactId: String,
    val pages: MutableList<UserOperationRecord>
)
