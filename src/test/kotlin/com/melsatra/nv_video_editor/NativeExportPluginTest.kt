package com.melsatra.nv_video_editor

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NativeExportPluginTest {
    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }
    private val channel = "nv_video_editor/native_export_backend"
    private val clips = List(2) { File.createTempFile("clip$it", ".mp4").apply { writeBytes(ByteArray(64)) } }

    private fun clip(i: Int, speed: Double = 1.0) = mapOf(
        "id" to "c$i", "trackId" to "main", "trackType" to "mainVideo", "mediaKind" to "video", "assetId" to "a$i",
        "renderOrder" to i, "timelineStartMs" to i * 1000, "timelineDurationMs" to 1000, "sourceStartMs" to 0,
        "sourceDurationMs" to 1000, "speedRatio" to speed, "volume" to 1, "trackVisible" to true, "trackMuted" to false,
        "crop" to mapOf("left" to 0, "top" to 0, "right" to 1, "bottom" to 1),
        "transform" to mapOf("x" to 0, "y" to 0, "scale" to 1, "rotation" to 0, "opacity" to 1),
        "effects" to emptyList<Any>(), "hasSourceAudio" to null, "audioDetached" to false
    )

    private fun plan(speed: Double = 1.0) = mapOf(
        "version" to 2, "width" to 320, "height" to 240, "frameRate" to 30, "durationMs" to 2000,
        "audioSampleRate" to 44100, "audioChannelCount" to 2, "composition" to mapOf("mode" to "pip"),
        "sources" to clips.mapIndexed { i, f -> mapOf("assetId" to "a$i", "path" to f.path, "mediaKind" to "video") },
        "clips" to listOf(clip(0), clip(1, speed)), "transitions" to emptyList<Any>(),
        "segments" to List(2) { mapOf("id" to "s$it", "startMs" to it * 1000, "endMs" to it * 1000 + 1000,
            "renderStartMs" to it * 1000, "renderEndMs" to it * 1000 + 1000, "transitionIds" to emptyList<Any>()) }
    )

    private fun start(jobId: String, plan: Map<String, Any?>, backend: String = "gles", recovery: Int? = 1) =
        host.call(channel, "startExport", mapOf("jobId" to jobId, "backend" to backend, "outputPath" to "/tmp/$jobId.mp4",
            "renderPlan" to plan, "recoveryProtocolVersion" to recovery))

    @Test
    fun capabilitiesAnswerWhatTheProbesFound() {
        val reply = host.call(channel, "getCapabilities", null)
        assertTrue(reply, reply.startsWith("""REPLY $channel.getCapabilities {"platform":"android","apiLevel":35,"vulkanSupported":false"""))
        assertTrue(reply, reply.contains(""""mediaCodecH264EncoderSurfaceSupported":false,"mediaCodecH264EncoderName":null,"mediaCodecH264EncoderSupportKnown":true,"vulkanRuntimeProbe":"status=native_library_unavailable""""))
        assertTrue(reply, reply.contains(""""implementedBackends":[]"""))
    }

    @Test
    fun startOfAValidPlanKeepsItsTerminalUntilAcknowledged() {
        // No H.264 surface encoder is listed, so the preflight refuses the plan.
        val reply = start("j1", plan())
        assertTrue(reply, reply.contains(""""sequence":1,"terminal":true,"status":"unsupported","code":"unsupported_render_plan","details":{},"message":"encoder_surface_codec_not_supported""""))
        assertTrue(lines.any { it.startsWith("EVENT $channel/events") && "encoder_surface_codec_not_supported" in it })
        assertEquals(reply.substringAfter("{"), host.call(channel, "getExportStatus", mapOf("jobId" to "j1")).substringAfter("{"))
        // While the terminal waits, a recovery client's next start is refused.
        assertTrue(start("j2", plan()).endsWith(""""code":"native_export_busy","message":"Another native export is running or awaiting terminal acknowledgement.","sequence":0,"terminal":false,"startRejected":true}"""))
        assertEquals("""REPLY $channel.ackExportTerminal {"jobId":"j1","status":"sequence_mismatch","sequence":1}""",
            host.call(channel, "ackExportTerminal", mapOf("jobId" to "j1", "sequence" to 2)))
        assertEquals("""REPLY $channel.ackExportTerminal {"jobId":"j1","status":"acknowledged","sequence":1}""",
            host.call(channel, "ackExportTerminal", mapOf("jobId" to "j1", "sequence" to 1)))
        assertTrue(host.call(channel, "ackExportTerminal", mapOf("jobId" to "j1", "sequence" to 1)).contains(""""status":"stale""""))
        assertTrue(host.call(channel, "getExportStatus", mapOf("jobId" to "j1")).contains(""""status":"not_found","sequence":0"""))
    }

    @Test
    fun planWithAMissingFieldAnswersItsValidationError() {
        val plan = plan() - "width"
        assertEquals("""REPLY $channel.startExport {"jobId":"j3","backend":"gles","status":"failed","code":"invalid_render_plan","details":{},"message":"malformed_render_plan"}""",
            start("j3", plan, recovery = null))
        assertTrue(start("j4", plan, "vulkan", null).endsWith(""""message":"RenderPlan validation failed: output_geometry_invalid."}"""))
    }

    @Test
    fun unsupportedClipFeatureNamesTheClip() {
        val reply = start("j5", plan(speed = 2.0), recovery = null)
        assertTrue(reply, reply.contains(""""status":"unsupported","code":"unsupported_render_plan","details":{"path":"clips.c1.speedRatio","timeMs":1000,"clipId":"c1"},"message":"speed_not_supported""""))
    }

    @Test
    fun cancelWithoutARunningExportChangesNothing() {
        assertEquals("""REPLY $channel.cancelExport {"jobId":"j6","status":"cancelled","code":"no_active_native_export"}""",
            host.call(channel, "cancelExport", mapOf("jobId" to "j6")))
    }
}
