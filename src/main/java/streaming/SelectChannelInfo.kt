/*
 * Holds a channel selection and converts it into a protocol command (3, function 2) whose data is
 * a positional list. The command carries the task type, the requested media channels with their
 * qualities, the time window and, when a user is known, identifying fields. toString renders the
 * object as JSON through the lenient encoder.
 */
package streaming

import app.media.frame.MediaType
import protocol.cmd.NVProtocolCmd
import app.value.convert.AnyValue
import app.value.convert.lenientJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.SelectChannelInfo")
class SelectChannelInfo constructor(
    val taskType: ChannelTaskType,
    val videoQuality: ChannelQualityType?,
    val audioQuality: ChannelQualityType?,
    val startTimeSec: Long = 0,
    val endTimeSec: Long = 0,
    val udid: String,
    val userId: String? = null
) {
    fun toRequest(): NVProtocolCmd {
        // Each non-null quality adds a [mediaType, quality] pair, video first; with both qualities
        // null the list stays empty but is still sent.
        val channels = mutableListOf<AnyValue>()
        if (videoQuality != null) {
            channels.add(AnyValue.fromList(
                listOf(AnyValue.fromInt(MediaType.VIDEO.value), AnyValue.fromInt(videoQuality.value))
            ))
        }
        if (audioQuality != null) {
            channels.add(AnyValue.fromList(
                listOf(AnyValue.fromInt(MediaType.AUDIO.value), AnyValue.fromInt(audioQuality.value))
            ))
        }

        // Positions matter: task type, channel pairs, then [startTimeSec, endTimeSec], which
        // default to 0.
        val selectList = mutableListOf(
            AnyValue.fromInt(taskType.value),
            AnyValue.fromList(channels),
            AnyValue.fromList(
                listOf(
                    AnyValue.fromLong(startTimeSec),
                    AnyValue.fromLong(endTimeSec)
                )
            )
        )

        // The userId/udid map is appended as a fourth element only for a non-empty userId, so udid
        // is not sent otherwise.
        userId?.let { userId ->
            if (userId.isNotEmpty()) {
                selectList.add(AnyValue.fromMap(mapOf("userId" to AnyValue.fromString(userId), "udid" to AnyValue.fromString(udid))))
            }
        }

        return NVProtocolCmd(3, function = 2, data = selectList)
    }
    override fun toString(): String {
        return lenientJson.encodeToString(this)
    }
}
