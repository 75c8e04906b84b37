package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * These are call statistics with 24 required fields, serialized under the AgoraRtcStats name.
 */
@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcStats")
class RtcStats(
    //总的通话时间
    val totalDuration: Int,
    //发送总字节数(bytes)
    val txBytes: Int,
    //接收总字节数(bytes)
    val rxBytes: Int,
    //网络传输码率(kbps)
    val txKBitRate: Int,
    //发送的音频总字节数(bytes)
    val txAudioBytes: Int,
    //接收的音频总字节数(bytes)
    val rxAudioBytes: Int,
    //发送的视频总字节数(bytes)
    val txVideoBytes:Int ,
    //接受到的视频总字节数(bytes)
    val rxVideoBytes: Int,
    //网络接收码率(kbps)
    val rxKBitRate: Int,
    //音频发送码率(kbps)
    val txAudioKBitRate:Int ,
    //音频接收码率(kbps)
    val rxAudioKBitRate:Int ,
    //视频发送码率(kbps)
    val txVideoKBitRate:Int,
    //视频接收码率(kbps)
    val rxVideoKBitRate:Int,
    //客户端最后一英里网络探测延时
    val lastmileDelay:Int,
    //系统CPU占用率
    val cpuTotalUsage:Double,
    //Agora GateWay服务器的往返时延
    val gatewayRtt:Int,
    //APP CPU占用率
    val cpuAppUsage:Double,
    //当前通话用户人数
    val users:Int,
    //SDK连接频道所用的时间(ms)
    val connectTimeMs:Int,
    //发送包的丢包率
    val txPacketLossRate:Int,
    //接收包的丢包率
    val rxPacketLossRate: Int,
    //场景内内存使用率
    val memoryAppUsageRatio: Double,
    //系统总体内存使用率
    val memoryTotalUsageRatio: Double,
    //APP内存使用量
    val memoryAppUsageInKbytes: Int
) {

    /**
     * This renders the object as JSON through JsonConfig.json, so log output follows that
     * instance's settings.
     */
    override fun toString(): String {
        return JsonConfig.json.encodeToString(serializer(), this)
    }

}
