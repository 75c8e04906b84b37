package app.community

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The id of the post that sharing to the community made; id is required. */
@Serializable
@SerialName("com.melsatra.sdk.http.api.community.ShareToCommunityResponse")
data class ShareToCommunityResponse(val id: String)
