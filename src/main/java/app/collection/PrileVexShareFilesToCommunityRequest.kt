/*
 * Serializable request carrying files and tags to share with the community, with an optional
 * serial number that defaults to null.
 */
package app.collection

import api.moments.MomentsTagLevelInfo
import event.CommunityShareFile
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.moment.PrileVexShareFilesToCommunityRequest")
data class PrileVexShareFilesToCommunityRequest(
    val serialNumber: String?=null,
    val fileList: List<CommunityShareFile>,
    val tags: List<MomentsTagLevelInfo>
)
