/*
 * Turns a protocol command into a list of channel descriptions. parse can read each payload twice:
 * an object value becomes an ExtraChannelInfo, and a list value (channel id, call type, media
 * type, stream details) becomes an AudioChannelInfo or a VideoChannelInfo. Malformed payloads are
 * logged or skipped without failing the rest.
 */
package streaming

import app.media.frame.MediaType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import logging.Logger
import protocol.cmd.NVProtocolCmd

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.MediaChannelInfo")
sealed class MediaChannelInfo {
    abstract val mediaType: MediaType

    companion object {
        // Only commands with ack code 3 carry channel infos.
        fun parse(cmd: NVProtocolCmd): List<MediaChannelInfo>? {
            // Any other ack gives null, which callers can tell apart from an empty list.
            if (cmd.ack != 3) {
                return null
            }
            val channelInfos = ArrayList<MediaChannelInfo>()
            // A null payload list gives an empty result. Payloads are handled in order, so the
            // output keeps payload order.
            cmd.payloads?.forEach {
                val objectValue = it.objectValue
                if (objectValue != null) {
                    val listValue = it.listValue
                    val size = listValue?.size ?: 0
                    // An object that also comes with a non-empty list does not become an
                    // ExtraChannelInfo, but the list may still be parsed below.
                    if (size > 0) {
                        Logger.warning("Required an obj but get a list: '$objectValue'!")
                    } else if (objectValue.isEmpty()) {
                        Logger.error("Invalid extra info!")
                    } else {
                        try {
                            // Missing keys give null ids. Any exception here is logged and drops
                            // only this one entry.
                            channelInfos.add(ExtraChannelInfo(objectValue["userId"]?.stringValue, objectValue["udid"]?.stringValue))
                        } catch (e: Exception) {
                            Logger.error("Parse extra info failed: ${e.stackTraceToString()}")
                        }
                    }
                }
                // The layout is: index 0 is the channel id, 1 the call type, 2 the media type, and
                // 3 a nested stream-info list. A list with fewer than four items adds nothing.
                val listValue = it.listValue
                if (listValue == null || listValue.size < 4) {
                    return@forEach
                }
                val channelId = listValue[0].intValue
                val callType = listValue[1].intValue
                val mediaType = listValue[2].intValue
                // All three header values must read as ints, otherwise the payload is skipped.
                if (channelId == null || callType == null || mediaType == null) {
                    return@forEach
                }
                // Media types other than audio and video add nothing for this payload.
                when (MediaType.fromValue(mediaType)) {
                    MediaType.AUDIO -> {
                        val streamInfo = listValue[3].listValue
                        // Audio stream info needs the encoding type, sample rate and sample size
                        // as ints. For example, a two-item stream list is skipped.
                        if (streamInfo == null || streamInfo.size < 3) {
                            return@forEach
                        }
                        val encodingType = streamInfo[0].intValue
                        val sampleRate = streamInfo[1].intValue
                        val sampleSize = streamInfo[2].intValue
                        if (encodingType == null || sampleRate == null || sampleSize == null) {
                            return@forEach
                        }
                        channelInfos.add(AudioChannelInfo(encodingType, sampleRate, sampleSize, channelId, CallType.fromValue(callType)))
                    }
                    MediaType.VIDEO -> {
                        val streamInfo = listValue[3].listValue
                        // Video stream info needs nine items: four ints (width, height, max
                        // frequency, bitrate), four floats, and a long GOP length at index 8.
                        if (streamInfo == null || streamInfo.size < 9) {
                            return@forEach
                        }
                        val width = streamInfo[0].intValue
                        val height = streamInfo[1].intValue
                        val maxFrequency = streamInfo[2].intValue
                        val bitrate = streamInfo[3].intValue
                        val aspectRatioWidth = streamInfo[4].floatValue
                        val aspectRatioHeight = streamInfo[5].floatValue
                        val compressRatio = streamInfo[6].floatValue
                        val frequency = streamInfo[7].floatValue
                        val gopLength = streamInfo[8].longValue
                        if (width == null || height == null || maxFrequency == null || bitrate == null || aspectRatioWidth == null || aspectRatioHeight == null || compressRatio == null || frequency == null || gopLength == null) {
                            return@forEach
                        }
                        // The GOP length is read last but passed fifth, right after bitrate, so
                        // the argument order differs from the index order above.
                        channelInfos.add(VideoChannelInfo(
                                width,
                                height,
                                maxFrequency,
                                bitrate,
                                gopLength,
                                aspectRatioWidth,
                                aspectRatioHeight,
                                compressRatio,
                                frequency,
                                channelId,
                                CallType.fromValue(callType)
                        ))
                    }
                    else -> {
                    }
                }
            }
            // The list is empty when the ack matched but no payload gave a usable entry.
            return channelInfos
        }
    }
}
