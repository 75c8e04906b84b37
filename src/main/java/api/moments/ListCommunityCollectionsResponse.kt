/*
 * Serializable response wrapping a mutable list of community collection entries under the key
 * moments.
 */
package api.moments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.moments.ListCommunityCollectionsResponse")
data class ListCommunityCollectionsResponse(
    val moments: MutableList<CommunityCollectionInfo>
)
