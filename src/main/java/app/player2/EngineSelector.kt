/*
 * Builds the video decode engine and the audio engines for a player from a CodecSelectMode.
 * selectDecodeEngine lets a software-only decoder config override the mode. Hardware then gets a
 * MediaCodecH26xEngine that wraps a SurfaceDecoder as its fallback, and every other case gets a
 * SurfaceDecoder alone. Both engines bind the listener and a Surface built from a
 * SurfaceRenderer's texture; any other renderer type throws. switchFallbackEngine moves the
 * listener and surface between the hardware engine and its fallback, so only one of them holds
 * them at a time.
 */
package app.player2

import app.audio2.AudioPlayer
import app.audio2.AudioRecorder
import app.audio2.AudioRecorder2
import app.audio2.AudioSource2
import app.codec.CodecEngine
import app.live2.Renderer
import decode.timing.DecodeEngine
import decode.timing.DecoderConfig
import decode.timing.DecoderListener
import h26x.MediaCodecH26xEngine
import logging.Logger
import media.aac.AacEngine
import android.view.Surface
import app.surface.SurfaceRenderer
import video.decode.SurfaceDecoder

fun selectDecodeEngine(
    selectMode: CodecSelectMode,
    renderer: Renderer,
    delegate: DecoderListener,
    decoderConfig: DecoderConfig?,
    index: Int?
): DecodeEngine {
    // A config that reports software-only wins over selectMode, so even Hardware then gets a
    // SurfaceDecoder; a null config falls through to the mode.
    return if (decoderConfig?.isSoftwareOnly() == true) {
        createSoftwareEngine(index, renderer, decoderConfig, delegate)
    } else when (selectMode) {
        CodecSelectMode.Hardware -> createHardwareEngine(index, renderer, decoderConfig, delegate)
        CodecSelectMode.Software -> createSoftwareEngine(index, renderer, decoderConfig, delegate)
        // Auto resolves to software here, and pickSelectMode returns Auto whenever smartGuardOn is
        // not true.
        CodecSelectMode.Auto -> createSoftwareEngine(index, renderer, decoderConfig, delegate)
    }
}

private fun createSoftwareEngine(
    index: Int?,
    renderer: Renderer,
    decoderConfig: DecoderConfig?,
    delegate: DecoderListener
): SurfaceDecoder {
    Logger.info("[selectH26xDecoder:${index}] select FFMpegH26xCodecEngine")
    val decoder = SurfaceDecoder(renderer.name, decoderConfig = decoderConfig, index = index)
    // Only a SurfaceRenderer is accepted; the decoder is built before this check, so any other
    // renderer throws after construction.
    return when (renderer) {
        is SurfaceRenderer -> decoder.apply {
            setCallback(delegate)
            // Wraps the renderer's surface texture in a new Surface that the decoder draws into.
            surface = Surface((renderer as SurfaceRenderer).surfaceTexture)
        }

        else -> throw IllegalArgumentException("Renderer ${renderer.name} with class ${renderer::class.simpleName} is not supported.")
    }
}

private fun createHardwareEngine(
    index: Int?,
    renderer: Renderer,
    decoderConfig: DecoderConfig?,
    delegate: DecoderListener
): MediaCodecH26xEngine {
    Logger.info("[selectH26xDecoder:${index}] select MediaCodecH26xCodecEngine")
    // The inner SurfaceDecoder is the fallback engine; the lambda lets the hardware engine hand
    // output to it or take it back through switchFallbackEngine.
    return MediaCodecH26xEngine(
        renderer.name,
        decoderConfig,
        SurfaceDecoder(renderer.name, decoderConfig = decoderConfig, index = index),
        { currentEngine, fallback, enable -> switchFallbackEngine(renderer, delegate, currentEngine, fallback, enable) },
        sensorId = index
    ).apply {
        when (renderer) {
            is SurfaceRenderer -> {
                setCallback(delegate)
                surface = Surface((renderer as SurfaceRenderer).surfaceTexture)
            }

            else -> throw IllegalArgumentException("${renderer::class.simpleName} is not supported.")
        }
    }
}

private fun switchFallbackEngine(
    renderer: Renderer,
    delegate: DecoderListener,
    currentEngine: DecodeEngine,
    fallback: DecodeEngine?,
    enable: Boolean
) {
    // Does nothing for any pairing other than a hardware engine with a SurfaceDecoder fallback.
    if (currentEngine !is MediaCodecH26xEngine || fallback !is SurfaceDecoder) {
        return
    }
    if (enable) {
        Logger.info(
            "${renderer.name} enableFallbackEngine: ${fallback.id}, setup surface: ${currentEngine.surface}/${fallback.surface}"
        )
        fallback.setCallback(delegate)
        // The fallback keeps its own surface if the hardware engine holds none; for example,
        // current surface S and fallback null gives the fallback S, after which current is
        // cleared.
        fallback.surface = currentEngine.surface ?: fallback.surface
        // Detaching the hardware engine's callback and surface leaves a single engine feeding the
        // listener and the renderer.
        currentEngine.setCallback(null)
        currentEngine.surface = null
    } else {
        Logger.info(
            "${renderer.name} disableFallbackEngine: ${fallback.id}, setup surface: ${fallback.surface}/${currentEngine.surface}"
        )
        currentEngine.setCallback(delegate)
        // Mirrors the enable branch: the hardware engine regains the listener and the fallback's
        // surface, and the fallback is detached.
        currentEngine.surface = fallback.surface ?: currentEngine.surface
        fallback.setCallback(null)
        fallback.surface = null
    }
}


internal fun createSourceEngine(id: String): AudioSource2 {
    return AudioRecorder(id)
}

internal fun createSourceEngineCopy(id: String): AudioRecorder2 {
    return AudioPlayer(id)
}

internal fun createSelectedEngine(id: String, selectMode: CodecSelectMode): CodecEngine {
    return when (selectMode) {
        // Every mode builds an AacEngine, so selectMode does not change the result.
        CodecSelectMode.Auto -> AacEngine(id)
        CodecSelectMode.Software -> AacEngine(id)
        CodecSelectMode.Hardware -> AacEngine(id)
    }
}

internal fun createSelectedEngineCopy(id: String, selectMode: CodecSelectMode): CodecEngine {
    return when (selectMode) {
        CodecSelectMode.Auto -> AacEngine(id)
        CodecSelectMode.Software -> AacEngine(id)
        CodecSelectMode.Hardware -> AacEngine(id)
    }
}
