/*
 * Holds one device alert as a serializable record, keyed by serial number, alert timestamp and
 * alarm id, with optional cover images, collection state and video parameters. It extends
 * AbsDeviceMoment and is encoded under a fixed serial name, so that name must stay stable for
 * stored or exchanged data to decode.
 */
package event

import app.device7.DeviceVideoParams
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * EncodeDefault is experimental in kotlinx.serialization, hence the opt-in; with it, status and
 * extra are written even when left at their defaults.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.event.DeviceEvent")
data class DeviceEvent(
        val serialNumber: String,
        val alertTimeTs: Long,
        val alarmId: String,
        @EncodeDefault val status: Int = EventStatus.NORMAL.value,
        val coverImageOriginUrl: String? = null,
        val coverImageUrl: String? = null,
        val coverImageMetaData: ImageMetaData? = null,
        val coverImageList: List<EventImageInfo>? = null,
        val type: Int,
        val collected: Boolean? = null, //optional
        val collectList: List<String>? = null,
        @EncodeDefault val extra: DeviceEventExtra = DeviceEventExtra(),
        val videoParamsList: List<DeviceVideoParams>? = null
) : AbsDeviceMoment() {

    // The text form keeps the serialized class name.
    override fun toString(): String {
        // Joins all thirteen constructor properties in declaration order; null optionals appear as
        // the text "null".
        return "DeviceEvent(serialNumber=" + serialNumber + ", alertTimeTs=" + alertTimeTs + ", alarmId=" + alarmId +
                ", status=" + status + ", coverImageOriginUrl=" + coverImageOriginUrl + ", coverImageUrl=" + coverImageUrl +
                ", coverImageMetaData=" + coverImageMetaData + ", coverImageList=" + coverImageList + ", type=" + type +
                ", collected=" + collected + ", collectList=" + collectList + ", extra=" + extra +
                ", videoParamsList=" + videoParamsList + ")"
    }
}
