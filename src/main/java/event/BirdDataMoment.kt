package event

import app.device7.DeviceVideoParams
import events.BirdDataOriginMoment
import kotlinx.serialization.Serializable

/**
 * For deserialization, serialNumber, alertTimeTs, alarmId and type have no defaults, so input must
 * carry them; alarmId may be null but not absent.
 */
@Serializable
data class BirdDataMoment (
    override val username: String? = null,
    override val region: String? = null,
    override val serialNumber: String,
    override val alertTimeTs: Long,
    override val alarmId: String?,
    override val status: Int = Status.NORMAL.value,
    override val coverImageOriginUrl:String? = null,
    override val coverImageUrl:String? = null,
    override val coverImageMetaData: ImageMetaData? = null,
    override val coverImageList: List<EventImageInfo>? = null,
    override val type:Int,
    override val collected: Boolean? = null,
    override val collectList: List<String>? = null,
    override val extra: DeviceEventExtra = DeviceEventExtra(),
    override val videoParamsList:List<DeviceVideoParams>? = null,
): AbsDeviceMoment() {
    companion object {
        /**
         * Only username and region come from origin; every other field is copied from event, so
         * event's status replaces the NORMAL default.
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
