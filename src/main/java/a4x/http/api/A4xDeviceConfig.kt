package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Every setting except serialNumber defaults to null, so a config can carry only the values being
 * changed. The SerialName only shows up as the type discriminator in polymorphic encoding, not in
 * plain JSON.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceConfig")
class A4xDeviceConfig(
        val serialNumber: String,
        var needMotion: Int? = null,//是否需要动检 1 开启 0 关闭
        var motionSensitivity: Int? = null,//动检灵敏度
        var needNightVision: Int? = null,// 是否需要夜视
        var nightVisionSensitivity: Int? = null,//夜视灵敏度级别
        var nightThresholdLevel: Int? = null,//夜视阈值分级整数值
        var needAlarm: Int? = null,//是否需要离线报警 1 需要 0 不需要
        var alarmSeconds: Int? = null,//报警间隔时长
        var needVideo: Int? = null,//离线报警是否需要视频存储 1 需要 0 不需要
        var videoSeconds: Int? = null,//拍摄长度时长
        var deviceLanguage: String? = null,//设备当前系统语言
        var timeZone: String? = null,// 设备时区
        var nightVisionMode: Int? = null, //夜视模式
        var whiteLightScintillation: Int? = null,// 白光夜视功能闪烁次数
        var devicePersonDetect: Int? = null,// 人体检测开关
        var motionTrack: Int? = null, //动检跟踪开关
        var motionTrackMode: Int? = null, //动检跟踪模式
        var deviceSupportLanguage: List<String>? = null, //设备支持语言
        var antiflickerSwitch: Int? = null,//电网防闪开关状态
        var antiflicker: Int? = null,//配置电网频率
        var mirrorFlip: Int? = null,// 图像翻转
        var recLamp: Int? = null,// 灯珠状态
        var voiceVolumeSwitch: Int? = null, // 语音播报开关
        var voiceVolume: Int? = null, // 语音播报音量
        var alarmVolume: Int? = null, // 报警音量
        var cryDetect: Int? = null, // 哭声检测开关
        var cryDetectLevel: Int? = null, // 哭声检测灵敏度
) {
        /**
         * The default Json skips properties still equal to their defaults, so the string holds
         * serialNumber plus only the non-null settings.
         */
        override fun toString(): String {
                return Json.encodeToString(this)
        }
}
