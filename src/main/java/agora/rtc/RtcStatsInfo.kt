/*
 * Holds a fixed set of 24 call statistics and reads and writes them with a hand-written
 * serializer, as a structure of 24 required elements in declaration order. The serializer object
 * owns a descriptor that fixes each element's name and index. The companion's serialize writes
 * each property at its index. deserialize reads the elements back, either in one sequential pass
 * or by index in any order, and records each read in a 24-bit mask. Indices, descriptor names,
 * child serializer kinds and constructor argument order must all agree, so adding or moving a
 * property needs the same change in each of those places.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package agora.rtc

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Has no default values, so all 24 constructor parameters must be supplied, and the serializer
 * treats every element as required.
 */
@Serializable
class RtcStatsInfo(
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

    companion object {

        /**
         * Returns the hand-written object below, so callers that look up the serializer through
         * the companion get the index layout defined in this file.
         */
        fun serializer(): KSerializer<RtcStatsInfo> = RtcStatsSerializer

        /**
         * Writes all 24 elements unconditionally, in index order 0 to 23. The caller must open the
         * structure with beginStructure first and close it afterwards, as
         * RtcStatsSerializer.serialize does.
         */
        @JvmStatic
        fun serialize(self: RtcStatsInfo, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Each index argument must match the descriptor position of the same name: writing
            // rxKBitRate at 8 means a reader that decodes index 8 puts the value back into
            // rxKBitRate.
            output.encodeIntElement(serialDesc, 0, self.totalDuration)
            output.encodeIntElement(serialDesc, 1, self.txBytes)
            output.encodeIntElement(serialDesc, 2, self.rxBytes)
            output.encodeIntElement(serialDesc, 3, self.txKBitRate)
            output.encodeIntElement(serialDesc, 4, self.txAudioBytes)
            output.encodeIntElement(serialDesc, 5, self.rxAudioBytes)
            output.encodeIntElement(serialDesc, 6, self.txVideoBytes)
            output.encodeIntElement(serialDesc, 7, self.rxVideoBytes)
            output.encodeIntElement(serialDesc, 8, self.rxKBitRate)
            output.encodeIntElement(serialDesc, 9, self.txAudioKBitRate)
            output.encodeIntElement(serialDesc, 10, self.rxAudioKBitRate)
            output.encodeIntElement(serialDesc, 11, self.txVideoKBitRate)
            output.encodeIntElement(serialDesc, 12, self.rxVideoKBitRate)
            output.encodeIntElement(serialDesc, 13, self.lastmileDelay)
            // Elements 14, 16, 21 and 22 are the four Double properties and use
            // encodeDoubleElement; every other index is an Int, matching childSerializers.
            output.encodeDoubleElement(serialDesc, 14, self.cpuTotalUsage)
            output.encodeIntElement(serialDesc, 15, self.gatewayRtt)
            output.encodeDoubleElement(serialDesc, 16, self.cpuAppUsage)
            output.encodeIntElement(serialDesc, 17, self.users)
            output.encodeIntElement(serialDesc, 18, self.connectTimeMs)
            output.encodeIntElement(serialDesc, 19, self.txPacketLossRate)
            output.encodeIntElement(serialDesc, 20, self.rxPacketLossRate)
            output.encodeDoubleElement(serialDesc, 21, self.memoryAppUsageRatio)
            output.encodeDoubleElement(serialDesc, 22, self.memoryTotalUsageRatio)
            output.encodeIntElement(serialDesc, 23, self.memoryAppUsageInKbytes)
        }

    }

    object RtcStatsSerializer : GeneratedSerializer<RtcStatsInfo> {

        /**
         * Declares 24 elements. The false argument to addElement marks each one as non-optional,
         * and the order of the calls fixes each name's index, so totalDuration is 0 and
         * memoryAppUsageInKbytes is 23.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.melsatra.sdk.agora.rtc.AgoraRtcStats", this, 24).apply {
                addElement("totalDuration", false)
                addElement("txBytes", false)
                addElement("rxBytes", false)
                addElement("txKBitRate", false)
                addElement("txAudioBytes", false)
                addElement("rxAudioBytes", false)
                addElement("txVideoBytes", false)
                addElement("rxVideoBytes", false)
                addElement("rxKBitRate", false)
                addElement("txAudioKBitRate", false)
                addElement("rxAudioKBitRate", false)
                addElement("txVideoKBitRate", false)
                addElement("rxVideoKBitRate", false)
                addElement("lastmileDelay", false)
                addElement("cpuTotalUsage", false)
                addElement("gatewayRtt", false)
                addElement("cpuAppUsage", false)
                addElement("users", false)
                addElement("connectTimeMs", false)
                addElement("txPacketLossRate", false)
                addElement("rxPacketLossRate", false)
                addElement("memoryAppUsageRatio", false)
                addElement("memoryTotalUsageRatio", false)
                addElement("memoryAppUsageInKbytes", false)
            }

        /**
         * Lists element serializers by index, so positions 14, 16, 21 and 22 are Double and the
         * rest are Int; these kinds must match the encode and decode calls used for the same
         * indices.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Int.serializer(),Int.serializer(),Int.serializer(),Int.serializer(),Int.serializer(),
            Int.serializer(),Int.serializer(),Int.serializer(),Int.serializer(),Int.serializer(),
            Int.serializer(),Int.serializer(),Int.serializer(),Int.serializer(),Double.serializer(),
            Int.serializer(),Double.serializer(),Int.serializer(),Int.serializer(),Int.serializer(),
            Int.serializer(),Double.serializer(),Double.serializer(),Int.serializer()
        )

        override fun serialize(encoder: Encoder, value: RtcStatsInfo) {
            // Opens one composite around the companion's element writes; endStructure must follow
            // the last element write.
            val composite = encoder.beginStructure(descriptor)
            RtcStatsInfo.serialize(value, composite, descriptor)
            composite.endStructure(descriptor)
        }

        /**
         * Rebuilds an instance from a structure and fails with a missing-field error unless all 24
         * elements have been read.
         */
        override fun deserialize(decoder: Decoder): RtcStatsInfo {
            val composite = decoder.beginStructure(descriptor)
            // one bit per element that has been read
            var seen = 0
            // These zero start values are placeholders only: an element that is never read leaves
            // its bit clear, and the mask check below then throws, so a zero never reaches the
            // constructor in place of a missing value.
            var totalDuration = 0
            var txBytes = 0
            var rxBytes = 0
            var txKBitRate = 0
            var txAudioBytes = 0
            var rxAudioBytes = 0
            var txVideoBytes = 0
            var rxVideoBytes = 0
            var rxKBitRate = 0
            var txAudioKBitRate = 0
            var rxAudioKBitRate = 0
            var txVideoKBitRate = 0
            var rxVideoKBitRate = 0
            var lastmileDelay = 0
            var cpuTotalUsage = 0.0
            var gatewayRtt = 0
            var cpuAppUsage = 0.0
            var users = 0
            var connectTimeMs = 0
            var txPacketLossRate = 0
            var rxPacketLossRate = 0
            var memoryAppUsageRatio = 0.0
            var memoryTotalUsageRatio = 0.0
            var memoryAppUsageInKbytes = 0
            // When the decoder reports sequential decoding, the elements are read strictly by
            // index 0 to 23 without calling decodeElementIndex, so every element counts as read.
            if (composite.decodeSequentially()) {
                totalDuration = composite.decodeIntElement(descriptor,0)
                txBytes = composite.decodeIntElement(descriptor,1)
                rxBytes = composite.decodeIntElement(descriptor,2)
                txKBitRate = composite.decodeIntElement(descriptor,3)
                txAudioBytes = composite.decodeIntElement(descriptor,4)
                rxAudioBytes = composite.decodeIntElement(descriptor,5)
                txVideoBytes = composite.decodeIntElement(descriptor,6)
                rxVideoBytes = composite.decodeIntElement(descriptor,7)
                rxKBitRate = composite.decodeIntElement(descriptor,8)
                txAudioKBitRate = composite.decodeIntElement(descriptor,9)
                rxAudioKBitRate = composite.decodeIntElement(descriptor,10)
                txVideoKBitRate = composite.decodeIntElement(descriptor,11)
                rxVideoKBitRate = composite.decodeIntElement(descriptor,12)
                lastmileDelay = composite.decodeIntElement(descriptor,13)
                cpuTotalUsage = composite.decodeDoubleElement(descriptor,14)
                gatewayRtt = composite.decodeIntElement(descriptor,15)
                cpuAppUsage = composite.decodeDoubleElement(descriptor,16)
                users = composite.decodeIntElement(descriptor,17)
                connectTimeMs = composite.decodeIntElement(descriptor,18)
                txPacketLossRate = composite.decodeIntElement(descriptor,19)
                rxPacketLossRate = composite.decodeIntElement(descriptor,20)
                memoryAppUsageRatio = composite.decodeDoubleElement(descriptor,21)
                memoryTotalUsageRatio = composite.decodeDoubleElement(descriptor,22)
                memoryAppUsageInKbytes = composite.decodeIntElement(descriptor,23)
                // 0xffffff has the low 24 bits set, one per element, so this marks every element
                // as seen.
                seen = 0xffffff
            } else {
                // The loop continues while this flag is true and stops only when
                // decodeElementIndex returns DECODE_DONE.
                var inputDone = true
                while (inputDone) {
                    // Elements may arrive in any order. Each branch stores the value and sets bit
                    // i (1 shl i), so index 5 sets 0x20 and index 23 sets 0x800000. A repeated
                    // index overwrites the earlier value and sets a bit that is already set, with
                    // no error. Any returned index outside 0..23 other than DECODE_DONE ends the
                    // read with UnknownFieldException.
                    when (val i = composite.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> inputDone = false
                        0 -> { totalDuration = composite.decodeIntElement(descriptor, 0); seen = seen or 0x1 }
                        1 -> { txBytes = composite.decodeIntElement(descriptor, 1); seen = seen or 0x2 }
                        2 -> { rxBytes = composite.decodeIntElement(descriptor, 2); seen = seen or 0x4 }
                        3 -> { txKBitRate = composite.decodeIntElement(descriptor, 3); seen = seen or 0x8 }
                        4 -> { txAudioBytes = composite.decodeIntElement(descriptor, 4); seen = seen or 0x10 }
                        5 -> { rxAudioBytes = composite.decodeIntElement(descriptor, 5); seen = seen or 0x20 }
                        6 -> { txVideoBytes = composite.decodeIntElement(descriptor, 6); seen = seen or 0x40 }
                        7 -> { rxVideoBytes = composite.decodeIntElement(descriptor, 7); seen = seen or 0x80 }
                        8 -> { rxKBitRate = composite.decodeIntElement(descriptor, 8); seen = seen or 0x100 }
                        9 -> { txAudioKBitRate = composite.decodeIntElement(descriptor, 9); seen = seen or 0x200 }
                        10 -> { rxAudioKBitRate = composite.decodeIntElement(descriptor, 10); seen = seen or 0x400 }
                        11 -> { txVideoKBitRate = composite.decodeIntElement(descriptor, 11); seen = seen or 0x800 }
                        12 -> { rxVideoKBitRate = composite.decodeIntElement(descriptor, 12); seen = seen or 0x1000 }
                        13 -> { lastmileDelay = composite.decodeIntElement(descriptor, 13); seen = seen or 0x2000 }
                        14 -> { cpuTotalUsage = composite.decodeDoubleElement(descriptor, 14); seen = seen or 0x4000 }
                        15 -> { gatewayRtt = composite.decodeIntElement(descriptor, 15); seen = seen or 0x8000 }
                        16 -> { cpuAppUsage = composite.decodeDoubleElement(descriptor, 16); seen = seen or 0x10000 }
                        17 -> { users = composite.decodeIntElement(descriptor, 17); seen = seen or 0x20000 }
                        18 -> { connectTimeMs = composite.decodeIntElement(descriptor, 18); seen = seen or 0x40000 }
                        19 -> { txPacketLossRate = composite.decodeIntElement(descriptor, 19); seen = seen or 0x80000 }
                        20 -> { rxPacketLossRate = composite.decodeIntElement(descriptor, 20); seen = seen or 0x100000 }
                        21 -> { memoryAppUsageRatio = composite.decodeDoubleElement(descriptor, 21); seen = seen or 0x200000 }
                        22 -> { memoryTotalUsageRatio = composite.decodeDoubleElement(descriptor, 22); seen = seen or 0x400000 }
                        23 -> { memoryAppUsageInKbytes = composite.decodeIntElement(descriptor, 23); seen = seen or 0x800000 }
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            // The structure is closed before the completeness check, so an absent element is
            // reported only after the decoder has finished the structure.
            composite.endStructure(descriptor)
            // every element is required
            if ((seen and 0xffffff) != 0xffffff) {
                // Example: if elements 0 and 23 were never read, seen is 0xffffff without 0x1 and
                // 0x800000, that is 0x7ffffe. That does not equal 0xffffff, so the library's
                // missing-field exception is raised; it receives the seen mask, the required mask
                // and the descriptor, which together identify the absent element names.
                throwMissingFieldException(seen, 0xffffff, descriptor)
            }
            // Arguments are passed by position, so their order must follow the constructor's
            // parameter order, which here is the same as the element index order.
            return RtcStatsInfo(
                totalDuration,txBytes,rxBytes,txKBitRate,txAudioBytes,rxAudioBytes,txVideoBytes,rxVideoBytes,
                rxKBitRate,txAudioKBitRate,rxAudioKBitRate,txVideoKBitRate,rxVideoKBitRate,lastmileDelay,
                cpuTotalUsage,gatewayRtt,cpuAppUsage,users,connectTimeMs,txPacketLossRate,rxPacketLossRate,
                memoryAppUsageRatio,memoryTotalUsageRatio,memoryAppUsageInKbytes
            )
        }

    }

    /**
     * Renders the instance as JSON text through JsonConfig.json and the serializer above, so the
     * elements written and their order are those of the descriptor.
     */
    override fun toString(): String {
        return JsonConfig.json.encodeToString(serializer(), this)
    }

}
