/*
 * Tests MediaChannelInfo.parse on command units decoded from a JSON wire array, and the exact
 * plain JSON that SelectChannelInfo.toRequest produces.
 */
package streaming

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import protocol.cmd.CmdMessage

@RunWith(RobolectricTestRunner::class)
class MediaChannelInfoTest {
    @Test
    fun channelInfosDecodeFromPlainPayloadsOnlyUnderAck3() {
        // Two units: the first has the "A" key and parses into three channel infos, the second has
        // "Q" and parses to null.
        val wire = """[{"A":3,"V":3,"P":[[4,1,2,[1,8000,16]],[5,1,1,[640,480,15,512,1.5,1,1,15,1700000000]],[6,1,1,[640]],{"userId":"u","udid":"d"}]},{"Q":3,"V":3,"P":[[4,1,2,[1,8000,16]]]}]"""
        val units = CmdMessage.fromBytes(wire.encodeToByteArray()).cmdUnits
        val infos = MediaChannelInfo.parse(units[0])!!
        assertEquals(3, infos.size)
        val audio = infos[0] as AudioChannelInfo
        // The test fixes the mapping: the values [1, 8000, 16] land in sampleRate, sampleSize and
        // channels in that order, and the entry's first number, 4, becomes channelId.
        assertEquals(listOf(1, 8000, 16, 4), listOf(audio.sampleRate, audio.sampleSize, audio.channels, audio.channelId))
        val video = infos[1] as VideoChannelInfo
        // The first two values, 640 and 480, land in bitrate and frameRate, and 5 is the channel
        // id.
        assertEquals(listOf(640, 480, 5), listOf(video.bitrate, video.frameRate, video.channelId))
        assertEquals(1700000000L, video.firstFrameUTCSec)
        assertEquals(1.5f, video.ppx)
        // The trailing object becomes an ExtraChannelInfo and is compared by equality.
        assertEquals(ExtraChannelInfo("u", "d"), infos[2])
        assertEquals(null, MediaChannelInfo.parse(units[1]))
    }

    @Test
    fun selectRequestEncodesAsPlainJsonAndSendsUdidOnlyWithAUser() {
        // With no user, the request carries no udid object and sends [0, 0] as the time range.
        val live = SelectChannelInfo(ChannelTaskType.Live, ChannelQualityType.High, null, udid = "d")
        assertEquals("""{"V":3,"C":2,"P":[1,[[1,2]],[0,0]]}""", live.toRequest().toJsonString())
        // A replay with a user appends {userId, udid} after the 10–20 time range.
        val replay = SelectChannelInfo(ChannelTaskType.Replay, null, ChannelQualityType.Auto, 10, 20, "d", "u")
        assertEquals("""{"V":3,"C":2,"P":[2,[[2,0]],[10,20],{"userId":"u","udid":"d"}]}""", replay.toRequest().toJsonString())
    }
}
