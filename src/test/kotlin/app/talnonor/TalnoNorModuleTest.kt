/*
 * Exercises the nv_sdk_av_utils channel against real MP4 files that the mp4 helper writes into the
 * app's files directory. Each generated file holds one 320x240 H.264 track whose samples last one
 * second each, so a file of n frames lasts n seconds. The tests check the reported video info, the
 * durations of joined and resampled output read through FileSource, and the sandbox asset listing.
 * Replies carry their JSON as an escaped string, hence the doubled backslashes in the expected
 * text.
 */
package app.talnonor

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox
import org.mp4parser.boxes.sampleentry.VisualSampleEntry
import org.mp4parser.muxer.AbstractTrack
import org.mp4parser.muxer.Movie
import org.mp4parser.muxer.SampleImpl
import org.mp4parser.muxer.TrackMetaData
import org.mp4parser.muxer.builder.DefaultMp4Builder
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class TalnoNorModuleTest {
    private val host = Host {}.also { it.attach() }
    private val dir = host.application.filesDir

    private fun call(method: String, args: Any?) = host.call("nv_sdk_av_utils", method, args)

    /** A 320x240 H.264 track of [frames] one-second samples. */
    private fun mp4(name: String, frames: Int): String {
        val entry = VisualSampleEntry("avc1").apply {
            width = 320; height = 240
            addBox(AvcConfigurationBox().apply {
                configurationVersion = 1; avcProfileIndication = 66; avcLevelIndication = 30; lengthSizeMinusOne = 3
                sequenceParameterSets = listOf(ByteBuffer.wrap(byteArrayOf(0x67, 0x42, 0xC0.toByte(), 0x1E, 0xDA.toByte(), 0x05, 0x07, 0xE4.toByte())))
                pictureParameterSets = listOf(ByteBuffer.wrap(byteArrayOf(0x68, 0xCE.toByte(), 0x38, 0x80.toByte())))
            })
        }
        val track = object : AbstractTrack("video") {
            override fun getSampleEntries() = listOf(entry)
            // Each duration is 1000 in a timescale of 1000, which is one second, so 3 frames give
            // 3000 ms.
            override fun getSampleDurations() = LongArray(frames) { 1000 }
            override fun getTrackMetaData() = TrackMetaData().apply { timescale = 1000; width = 320.0; height = 240.0 }
            override fun getHandler() = "vide"
            // Every sample carries the same few bytes; the duration checks depend only on how many
            // samples there are and how long each lasts.
            override fun getSamples() = List(frames) { SampleImpl(ByteBuffer.wrap(byteArrayOf(0, 0, 0, 2, 0x65, 0x88.toByte())), entry) }
            override fun close() {}
        }
        val path = File(dir, name).path
        // DefaultMp4Builder assembles the movie's box structure and writes it to the file channel;
        // use closes the stream afterwards.
        FileOutputStream(path).use { DefaultMp4Builder().build(Movie(listOf(track))).writeContainer(it.channel) }
        return path
    }

    @Test
    fun videoInfoComesFromTheFirstSpsThroughTheChannel() {
        val path = mp4("a.mp4", 3)
        // The expected reply has width and height taken from the stream, the name taken from the
        // file, the full path, and an empty md5.
        assertEquals(
            "REPLY nv_sdk_av_utils.getMP4VideoInfo \"{\\\"width\\\":320,\\\"height\\\":240,\\\"codec\\\":0,\\\"pixelFormat\\\":0,\\\"name\\\":\\\"a.mp4\\\",\\\"path\\\":\\\"$path\\\",\\\"md5\\\":\\\"\\\"}\"",
            call("getMP4VideoInfo", mapOf("mp4FilePath" to path)),
        )
        // Without mp4FilePath, the reply carries this error text instead of video info.
        assertTrue(call("getMP4VideoInfo", emptyMap<String, Any>()).contains("Missing mp4FilePath parameter."))
    }

    @Test
    fun joinedFilesLastAsLongAsTheirPartsAndTheTemporaryFileIsRenamed() {
        val out = File(dir, "joined/out.mp4")
        // The inputs of 3 and 2 one-second frames are listed in order, so the joined output must
        // last 5000 ms.
        val request = """{"inputPaths":["${mp4("a.mp4", 3)}","${mp4("b.mp4", 2)}"],"outputPath":"${out.path}"}"""
        assertEquals("REPLY nv_sdk_av_utils.joinMP4Files null", call("joinMP4Files", mapOf("request" to request)))
        assertEquals(5000L, app.media.io.FileSource(out.path).duration)
        // The join works on out.mp4 with _joining.mp4 appended; that file must not remain once the
        // call has replied.
        assertFalse(File(out.path + "_joining.mp4").exists())
    }

    @Test
    fun resampleCutsFromSkipForDurationAndScalesTime() {
        val out = File(dir, "cut.mp4").path
        // From a 4-second input, the 2000 ms starting at 1000 ms are cut and stretched by scale
        // 2.0, which gives 4000 ms.
        val config = """{"scale":2.0,"skipMs":1000,"durationMs":2000}"""
        assertTrue(call("resampleMp4", mapOf("inputPath" to mp4("a.mp4", 4), "outputPath" to out, "config" to config)).contains("done"))
        assertEquals(4000L, app.media.io.FileSource(out).duration)
        // Without an output path nothing is written and the reply is still done.
        assertTrue(call("resampleMp4", mapOf("inputPath" to "x.mp4", "config" to config)).contains("done"))
    }

    @Test
    fun listedAssetsGetTheirSizeAndOthersAreDeleted() {
        // The sandbox root is set to the files directory so that the relative paths in the
        // metadata point into it.
        sdk.SdkCore.configuration.sandboxFilesPath = dir.path
        val assets = File(dir, "assets").apply { mkdirs() }
        File(assets, "keep.mp4").writeText("1234")
        val other = File(assets, "other.mp4").apply { writeText("x") }
        // keep.mp4 exists with 4 bytes, gone.mp4 is listed but absent, and other.mp4 is on disk
        // but not listed.
        val metadata = """{"videos":[{"width":1,"height":1,"codec":0,"pixelFormat":0,"name":"keep.mp4","path":"assets/keep.mp4","md5":""},""" +
            """{"width":1,"height":1,"codec":0,"pixelFormat":0,"name":"gone.mp4","path":"assets/gone.mp4","md5":""}]}"""
        val reply = call("getSandboxAssetsFileList", mapOf("metadata" to metadata, "deleteExcludedFiles" to true))
        // A listed file that exists gets its byte length (4 for keep.mp4) and a null md5; the
        // absent gone.mp4 gets length -1.
        assertTrue(reply, reply.contains("\\\"name\\\":\\\"keep.mp4\\\",\\\"path\\\":\\\"assets/keep.mp4\\\",\\\"md5\\\":null,\\\"length\\\":4"))
        assertTrue(reply, reply.contains("\\\"length\\\":-1"))
        // With deleteExcludedFiles true, files in the directory that the metadata does not list
        // are removed.
        assertFalse(other.exists())
    }
}
