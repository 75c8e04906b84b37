package app.bird.data

import event.BirdDataMoment
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 时刻列表响应
 */
@Serializable
@SerialName("com.melsatra.sdk.flutter.bird.PrileVexBirdDataMomentsResponse")
class MomentsResponse (
    @Required @SerialName("total")   val total: Int,
    @Required @SerialName("moments") val moments: List<BirdDataMoment>
)
