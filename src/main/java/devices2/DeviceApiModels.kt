package devices2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * Request and response bodies of the device API (DeviceHttpService) that no file held. Plain
 * serializable classes: the serialization plugin writes their serializers.
 */

@Serializable
data class DeviceDoorbellPushSetting(val enable: Boolean? = null)

@Serializable
data class DeviceLightSettings(
    val mode: String? = null,
    val onTime: Int? = null,
    val offTime: Int? = null,
)

@Serializable
data class DeviceDesiredSettings(
    val speakerVolume: UInt? = null,
    val flip: Boolean? = null,
    @SerialName("nightVisionEnabled") val nightVisionSwitch: Boolean? = null,
    val nightVisionLightSource: Int? = null,
    val video: DeviceVideoRemoteSettings? = null,
    val sleepTimer: String? = null,
)

@Serializable
data class SetDeviceTimeZoneRequest(
    val timezoneName: String? = null,
    val timezone: Int? = null,
    val summerTime: Boolean? = null,
)

/** awsPlaceId, awsPlaceRawJson and label in the order their hand-written serializer names them. */
@Serializable
data class UpdateDeviceLocationRequest(
    val awsPlaceId: String? = null,
    val awsPlaceRawJson: String? = null,
    val label: String? = null,
    val weatherLocationKey: String? = null,
)

/** The version of the sharing list, sent as its code in the "v" query parameter. */
enum class SharingVersion(val code: Int) { V1(1) }

@Serializable
data class UpdateDeviceProfilesRequest(val deviceName: String? = null)

/** The binding state of a pair key, and once bound the device it was bound to. */
@Serializable
data class GetPairBindingStatusResponse(
    val status: PairBindingState? = null,
    val serialNumber: String? = null,
    val deviceID: Long? = null,
    val newestFirmware: String? = null,
)

/** Where the device holding a pair key stands: unknown key, waiting, seen, bound. */
@Serializable
enum class PairBindingState { NOT_EXIST, WAIT, READY, SUCCESS }

@Serializable
data class DeviceExpressInstruction(var instruction: String? = null)

@Serializable
data class SearchLocationResponseItem(
    val locationAreaId: String? = null,
    val label: String? = null,
)

@Serializable
data class SearchLocationResponseList(val items: List<SearchLocationResponseItem> = emptyList())
