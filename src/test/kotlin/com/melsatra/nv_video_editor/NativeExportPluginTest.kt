/*
 * Drives the native export plugin through Host.call on its channel, using a two-clip render plan
 * whose sources are freshly made temp mp4 files. Export jobs run in the background. The tests poll
 * getExportStatus until a terminal status, then read the written mp4 with mp4parser to check the
 * track type, size, sample count and duration. The remaining tests cover capabilities,
 * acknowledgement of the terminal by sequence, decoder diagnostics, cancel, plan validation and
 * unsupported clip speed. Every reply and event the host emits is gathered in lines.
 */
package com.melsatra.nv_video_editor

import host.Host
import host.VideoDeviceStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.mp4parser.boxes.sampleentry.VisualSampleEntry
import org.mp4parser.muxer.container.mp4.MovieCreator
import java.io.File

/**
 * The shadow classes in VideoDeviceStandIn replace the codec surface, EGL, GLES, muxer and
 * extractor classes, so the export runs under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VideoDeviceStandIn.CodecSurfaces::class, VideoDeviceStandIn.Egl::class, VideoDeviceStandIn.EglExt::class,
    VideoDeviceStandIn.Gles::class, VideoDeviceStandIn.Muxer::class, VideoDeviceStandIn.Extractor::class])
class NativeExportPluginTest {
    /**
     * Holds every line the host emits, including replies and progress events, which the success
     * test searches.
     */
    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }
    private val channel = "nv_video_editor/native_export_backend"
    // Two clips recorded on the device, each as long as the plan uses it.
    private fun clips(ms: Int) = List(2) { File.createTempFile("clip$it", ".mp4").apply { VideoDeviceStandIn.makeClip(path, 320, 240, ms.toLong()) } }

    /**
     * Clip i starts at i * ms on the timeline and uses ms of its source from 0. For example,
     * clip(1, ms = 1500) covers 1500 to 3000; only its speed can vary.
     */
    private fun clip(i: Int, speed: Double = 1.0, ms: Int = 1000) = mapOf(
        "id" to "c$i", "trackId" to "main", "trackType" to "mainVideo", "mediaKind" to "video", "assetId" to "a$i",
        "renderOrder" to i, "timelineStartMs" to i * ms, "timelineDurationMs" to ms, "sourceStartMs" to 0,
        "sourceDurationMs" to ms, "speedRatio" to speed, "volume" to 1, "trackVisible" to true, "trackMuted" to false,
        "crop" to mapOf("left" to 0, "top" to 0, "right" to 1, "bottom" to 1),
        "transform" to mapOf("x" to 0, "y" to 0, "scale" to 1, "rotation" to 0, "opacity" to 1),
        "effects" to emptyList<Any>(), "hasSourceAudio" to null, "audioDetached" to false
    )

    /**
     * durationMs is 2 * ms, and the two segments cover [0, ms) and [ms, 2 * ms). With ms = 1500
     * that gives 3000 ms split at 1500. Each call records new clips of that length.
     */
    private fun plan(speed: Double = 1.0, ms: Int = 1000) = mapOf(
        "version" to 2, "width" to 320, "height" to 240, "frameRate" to 30, "durationMs" to 2 * ms,
        "audioSampleRate" to 44100, "audioChannelCount" to 2, "composition" to mapOf("mode" to "pip"),
        "sources" to clips(ms).mapIndexed { i, f -> mapOf("assetId" to "a$i", "path" to f.path, "mediaKind" to "video") },
        "clips" to listOf(clip(0, ms = ms), clip(1, speed, ms)), "transitions" to emptyList<Any>(),
        "segments" to List(2) { mapOf("id" to "s$it", "startMs" to it * ms, "endMs" to it * ms + ms,
            "renderStartMs" to it * ms, "renderEndMs" to it * ms + ms, "transitionIds" to emptyList<Any>()) }
    )

    /**
     * The output lands at /tmp/<jobId>.mp4, which the tests later open or check is absent. A null
     * recovery is still sent, as a null field.
     */
    private fun start(jobId: String, plan: Map<String, Any?>, backend: String = "gles", recovery: Int? = 1) =
        host.call(channel, "startExport", mapOf("jobId" to jobId, "backend" to backend, "outputPath" to "/tmp/$jobId.mp4",
            "renderPlan" to plan, "recoveryProtocolVersion" to recovery))

    @Test
    fun capabilitiesAnswerWhatTheProbesFound() {
        val reply = host.call(channel, "getCapabilities", null)
        assertTrue(reply, reply.startsWith("""REPLY $channel.getCapabilities {"platform":"android","apiLevel":35,"vulkanSupported":false"""))
        // The device's GL ES 3.0 lets the gles backend in.
        assertTrue(reply, reply.contains(""""openGlEsVersion":"3.0","mediaCodecH264EncoderSurfaceSupported":true,"mediaCodecH264EncoderName":"standin.avc.encoder","mediaCodecH264EncoderSupportKnown":true,"vulkanRuntimeProbe":"status=native_library_unavailable""""))
        assertTrue(reply, reply.contains(""""implementedBackends":["gles"]"""))
    }

    /**
     * Polls up to 200 times, 100 ms apart, which is about 20 s. If no terminal status comes, it
     * returns the last status so the caller's assertion shows it.
     */
    private fun awaitTerminal(jobId: String): String {
        var status = ""
        repeat(200) {
            status = host.call(channel, "getExportStatus", mapOf("jobId" to jobId))
            // This return leaves awaitTerminal itself, because repeat is inline.
            if (""""terminal":true""" in status) return status
            Thread.sleep(100)
        }
        return status
    }

    @Test
    fun exportOfTwoClipsWritesTheMp4AndKeepsItsTerminalUntilAcknowledged() {
        assertTrue(start("j1", plan()).endsWith(""""sequence":1,"terminal":false,"status":"started"}"""))
        val terminal = awaitTerminal("j1")
        assertTrue(terminal, terminal.contains(""""terminal":true,"status":"success","code":"ok","phase":"complete""""))
        assertTrue(lines.any { it.startsWith("EVENT $channel/events") && """"status":"running","phase":"render","fraction":1.0""" in it })
        // The mp4 holds one H.264 track of the plan's size and length (30 frames a second over the two whole 1 s clips).
        val track = MovieCreator.build("/tmp/j1.mp4").tracks.single()
        val entry = track.sampleEntries.single() as VisualSampleEntry
        // 60 samples is 30 frames a second over the plan's 2 s.
        assertEquals(listOf("avc1", 320, 240, 60), listOf(entry.type, entry.width, entry.height, track.samples.size))
        // Track duration in timescale units is converted to milliseconds and must be exactly 2000.
        assertEquals(2000.0, track.duration * 1000.0 / track.trackMetaData.timescale, 0.0)
        // While the terminal waits, a recovery client's next start is refused.
        assertTrue(start("j2", plan()).endsWith(""""code":"native_export_busy","message":"Another native export is running or awaiting terminal acknowledgement.","sequence":0,"terminal":false,"startRejected":true}"""))
        // Takes the terminal's sequence number from the status text, between "sequence": and the
        // next comma.
        val sequence = terminal.substringAfter(""""sequence":""").substringBefore(",")
        // Acknowledging with the start's sequence 1 is refused as a mismatch, and the reply names
        // the terminal's own sequence.
        assertEquals("""REPLY $channel.ackExportTerminal {"jobId":"j1","status":"sequence_mismatch","sequence":$sequence}""",
            host.call(channel, "ackExportTerminal", mapOf("jobId" to "j1", "sequence" to 1)))
        assertEquals("""REPLY $channel.ackExportTerminal {"jobId":"j1","status":"acknowledged","sequence":$sequence}""",
            host.call(channel, "ackExportTerminal", mapOf("jobId" to "j1", "sequence" to sequence.toInt())))
        // Once acknowledged, the job is forgotten: its status is not_found with sequence 0.
        assertTrue(host.call(channel, "getExportStatus", mapOf("jobId" to "j1")).contains(""""status":"not_found","sequence":0"""))
    }

    @Test
    fun terminalCountsTheSamplesTheDrainWroteAndEachAssetKeepsItsDecoderSlot() {
        start("j7", plan(ms = 1500))
        val terminal = awaitTerminal("j7")
        // 30 frames a second over 3 s: every frame is one sample in the mp4; each clip's asset
        // takes a slot once and keeps it for its other frames.
        assertEquals(90, MovieCreator.build("/tmp/j7.mp4").tracks.single().samples.size)
        // Each of the two assets has 45 frames. Its first frame resets a decoder and the other 44
        // reuse it, which gives 2 resets and 88 reuses.
        assertTrue(terminal, terminal.contains(""""diagnostics":{"framesRendered":90,"framesEncoded":90,"samplesWritten":90,"decoderSeeks":0,"decoderReuses":88,"decoderResets":2,"""))
    }

    @Test
    fun cancelOfARunningExportEndsIt() {
        // Two 8 s clips make the export long enough for the cancel to find it still running.
        assertTrue(start("j8", plan(ms = 8000)).contains(""""status":"started""""))
        assertTrue(host.call(channel, "cancelExport", mapOf("jobId" to "j8")).contains(""""status":"running","code":"cancellation_requested""""))
        val terminal = awaitTerminal("j8")
        assertTrue(terminal, terminal.contains(""""terminal":true,"status":"cancelled""""))
        assertTrue(!File("/tmp/j8.mp4").exists())
    }

    @Test
    fun planWithAMissingFieldAnswersItsValidationError() {
        // Map minus a key drops width from the plan.
        val plan = plan() - "width"
        assertEquals("""REPLY $channel.startExport {"jobId":"j3","backend":"gles","status":"failed","code":"invalid_render_plan","details":{},"message":"malformed_render_plan"}""",
            start("j3", plan, recovery = null))
        // The vulkan backend reports the geometry check by name, where gles answers only
        // malformed_render_plan.
        assertTrue(start("j4", plan, "vulkan", null).endsWith(""""message":"RenderPlan validation failed: output_geometry_invalid."}"""))
    }

    @Test
    fun unsupportedClipFeatureNamesTheClip() {
        val reply = start("j5", plan(speed = 2.0), recovery = null)
        // Only c1 has speed 2.0. The details name that clip's path and its timeline start, 1 *
        // 1000 = 1000 ms.
        assertTrue(reply, reply.contains(""""status":"unsupported","code":"unsupported_render_plan","details":{"path":"clips.c1.speedRatio","timeMs":1000,"clipId":"c1"},"message":"speed_not_supported""""))
    }

    @Test
    fun cancelWithoutARunningExportChangesNothing() {
        assertEquals("""REPLY $channel.cancelExport {"jobId":"j6","status":"cancelled","code":"no_active_native_export"}""",
            host.call(channel, "cancelExport", mapOf("jobId" to "j6")))
    }
}
