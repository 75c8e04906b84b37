/*
 * Holds one device's real-time state, such as battery, network, firmware and SD card details, as
 * nullable serializable fields, and prints itself as JSON text.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The serial name fixes the type name used in polymorphic encoding, whatever the Kotlin package
 * is.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xRealTimeAttributes")
class A4xRealTimeAttributes(
    /** 在线状态 */
    val online: Int?,

    val offlineTime: Int?,

    /**
     * 以整型表示
     * */
    val deviceStatus: Int?,

    val chargingMode: Int?,

    val isCharging: Int?,

    /** 电池电量 */
    val batteryLevel: Int?,

    /** 网络类型 */
    val deviceNetType: Int?,

    /** 网络信号强度 */
    val signalStrength: Int?,

    /** 连接点名称 */
    val networkName: String?,

    /** 设备 ip */
    val ip: String?,

    /** wifi 频道 */
    val wifiChannel: Int?,

    /** 固件版本号 */
    val firmwareId: String?,

    val newestFirmwareId: String?,

    /** 固件状态 */
    val firmwareStatus: Int?,

    val mcuNumber: String?,

    val displayGitSha: String?,

    /** SD 卡信息 */
    val sdCard: RealTimeSdCardAttributes?,

    /** 白灯 */
    val whiteLight: Int?
) {
    /**
     * Uses the default Json instance, so output is compact one-line JSON and null fields are
     * written as null.
     */
    override fun toString(): String = Json.encodeToString(this)
}
