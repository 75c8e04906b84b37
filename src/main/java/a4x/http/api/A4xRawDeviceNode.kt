/*
 * Holds one device record as decoded from JSON, with nearly every field nullable and defaulting to
 * null, so keys absent from the input decode to null. The class is also serialized back to JSON by
 * its own toString.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * serialNumber and firmwareStatus have no defaults, so decoding fails unless both keys are
 * present, though firmwareStatus may be an explicit null. SerialName fixes the name used as the
 * polymorphic type discriminator.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xRawDeviceNode")
data class A4xRawDeviceNode(
    val serialNumber: String,
    val batteryLevel: Int? = null,
    val deviceModel: DeviceModelInfo? = null,
    val deviceName: String? = null,
    val deviceStatus: Int? = null,
    val deviceSupport: A4xDeviceAbility? = null,
    val firmwareId: String? = null,
    val firmwareStatus: Int?,
    val isCharging: Int? = null,
    val ip: String? = null,
    val locationId: Int? = null,
    val macAddress: String? = null,
    val networkName: String? = null,
    val newestFirmwareId: String? = null,
    val online: Int? = null,
    val sdCard: A4xDeviceSDCardInfo? = null,
    val signalStrength: Int? = null,
    val userSn: String? = null,
    val activated: Int? = null,
    val activatedTime: Long? = null,
    val adminId: Int? = null,
    val adminEmail: String? = null,
    val adminName: String? = null,
    val adminPhone: String? = null,
    val awake: Int? = null,
    val codec: String? = null,
    val defaultCodec: String? = null,
    val deviceDormancyMessage: String? = null,
    val displayModelNo: String? = null,
    val displayGitSha: String? = null,
    val icon: String? = null,
    val locationName: String? = null,
    val mcuNumber: String? = null,
    val modelNo: String? = null,
    val otaIgnored: Int? = null,
    val personDetect: Int? = null,
    val pushIgnored: Boolean? = null,
    val quantityCharge: Boolean? = null,
    val recResolution: String? = null,
    val role: Int? = null,
    val roleName: String? = null,
    val smallIcon: String? = null,
    val timeZone: String? = null,
    val userId: Int? = null,
    val whiteLight: Int? = null,
    val wifiChannel: Int? = null
    ) {
    // Gives extension functions a Companion receiver to attach to.
    companion object {}
    override fun toString(): String {
        // The default Json omits fields equal to their defaults, so A4xRawDeviceNode("X1",
        // firmwareStatus = null) prints {"serialNumber":"X1","firmwareStatus":null}.
        return Json.encodeToString(this)
    }
}
