/*
 * Pairs a user's username and region, taken from a BirdDataOriginMoment, with the serial number,
 * alert time, alarm, status, images, type, collect state, extra data and video parameters of a
 * DeviceEvent, and create builds such a moment.
 */
package event

import app.device7.DeviceVideoParams
import events.BirdDataOriginMoment
import kotlinx.serialization.Serializable

/**
 * Under default kotlinx settings, fields without defaults, including the nullable alarmId, must be
 * present when decoding, while the rest fall back to the values given here.
 */
@Serializable
data class BirdDataMoment (
    val username: String? = null,
    val region: String? = null,
    val serialNumber: String,
    val alertTimeTs: Long,
    val alarmId: String?,
    val status: Int = EventStatus.NORMAL.value,
    val coverImageOriginUrl:String? = null,
    val coverImageUrl:String? = null,
    val coverImageMetaData: ImageMetaData? = null,
    val coverImageList: List<EventImageInfo>? = null,
    val type:Int,
    val collected: Boolean? = null,
    val collectList: List<String>? = null,
    val extra: DeviceEventExtra = DeviceEventExtra(),
    val videoParamsList:List<DeviceVideoParams>? = null,
): AbsDeviceMoment() {
    companion object {
        /**
         * Every argument is passed explicitly, so no constructor defaults apply to moments built
         * here.
         */
        fun create(origin: BirdDataOriginMoment, event: DeviceEvent): BirdDataMoment {
            return BirdDataMoment(
                username = origin.username,
                region = origin.region,
                serialNumber = event.serialNumber,
                alertTimeTs = event.alertTimeTs,
                alarmId = event.alarmId,
                status = event.status,
                coverImageOriginUrl = event.coverImageOriginUrl,
                coverImageUrl = event.coverImageUrl,
                coverImageMetaData = event.coverImageMetaData,
                coverImageList = event.coverImageList,
                type = event.type,
                collected = event.collected,
                collectList = event.collectList,
                extra = event.extra,
                videoParamsList = event.videoParamsList,
            )
        }
    }
}
