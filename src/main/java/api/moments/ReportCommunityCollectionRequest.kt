/*
 * Serializable request body that reports a community collection by id, with a list of reasons.
 */
package api.moments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName below fixes its serial type name.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.moments.ReportCommunityCollectionRequest")
data class ReportCommunityCollectionRequest(
    val id: Long,
    val reason: List<String>,
)
