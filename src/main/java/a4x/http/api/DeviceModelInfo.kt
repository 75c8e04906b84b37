/*
 * Describes one device model's capabilities as a serializable value whose optional fields fall
 * back to defaults when absent. Equality and hashing compare all eleven properties, so two
 * instances match only if every value matches. toString prints all of them for logs.
 */
package a4x.http.api

import kotlinx.serialization.Serializable

/**
 * When a key is missing from input, the constructor default applies: canStandby and whiteLight
 * become true, and the other flags become false. An explicit JSON null stays null, and equals
 * treats null as different from false.
 */
@Serializable
public class DeviceModelInfo(public val modelName: String, // 型号
                             public val streamProtocol: String? = null, // 推流协议
                             public val liveApp: String? = null, // 实时推流时所用的APP
                             public val recApp: String? = null, // 录像拉流时所用的APP
                             public val canStandby: Boolean? = true, // 是否有待机功能
                             public val keepAliveProtocol: String? = null, // 保活协议类型
                             public val canRotate: Boolean? = false, //是否有旋转功能
                             public val audioCodectype: String? = null, // 音频编码格式
                             public val whiteLight: Boolean? = true, //是否有补光灯功能
                             public val devicePersonDetect: Boolean? = false, //是否有人形侦测功能
                             public val supportMotionTrack: Boolean? = false,) {
    /**
     * Checks identity and type first, then compares fields in constructor order and returns false
     * at the first mismatch. Because the class is final, the is-check cannot accept a subclass.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceModelInfo) return false

        if (modelName != other.modelName) return false
        if (streamProtocol != other.streamProtocol) return false
        if (liveApp != other.liveApp) return false
        if (recApp != other.recApp) return false
        if (canStandby != other.canStandby) return false
        if (keepAliveProtocol != other.keepAliveProtocol) return false
        if (canRotate != other.canRotate) return false
        if (audioCodectype != other.audioCodectype) return false
        if (whiteLight != other.whiteLight) return false
        if (devicePersonDetect != other.devicePersonDetect) return false
        if (supportMotionTrack != other.supportMotionTrack) return false

        return true
    }

    /**
     * Folds the same properties in the same order as equals, so equal objects get equal hashes.
     * Each step is result = 31 * result + h, where null gives h = 0. For example, if every
     * optional property is null, the result is modelName.hashCode() times 31 to the tenth power.
     */
    override fun hashCode(): Int {
        var result = modelName.hashCode()
        result = 31 * result + (streamProtocol?.hashCode() ?: 0)
        result = 31 * result + (liveApp?.hashCode() ?: 0)
        result = 31 * result + (recApp?.hashCode() ?: 0)
        result = 31 * result + (canStandby?.hashCode() ?: 0)
        result = 31 * result + (keepAliveProtocol?.hashCode() ?: 0)
        result = 31 * result + (canRotate?.hashCode() ?: 0)
        result = 31 * result + (audioCodectype?.hashCode() ?: 0)
        result = 31 * result + (whiteLight?.hashCode() ?: 0)
        result = 31 * result + (devicePersonDetect?.hashCode() ?: 0)
        result = 31 * result + (supportMotionTrack?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every property in constructor order under the label A4xDeviceModelInfo, so log lines
     * show that label rather than the class name.
     */
    override fun toString(): String {
        return "A4xDeviceModelInfo(modelName=$modelName, streamProtocol=$streamProtocol, liveApp=$liveApp, recApp=$recApp, canStandby=$canStandby, keepAliveProtocol=$keepAliveProtocol, canRotate=$canRotate, audioCodectype=$audioCodectype, whiteLight=$whiteLight, devicePersonDetect=$devicePersonDetect, supportMotionTrack=$supportMotionTrack)"
    }

}
