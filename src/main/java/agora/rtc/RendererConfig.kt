/*
 * Describes how a video renderer observes frames, serialized with kotlinx.serialization under a
 * fixed serial name.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Configuration for a video renderer.
 */
@Serializable
@SerialName("com.example.sdk.agora.rtc.AgoraRtcVideoRendererConfig")
class RendererConfig(
    val observedFramePosition: VideoModulePosition = VideoModulePosition.VIDEO_MODULE_POSITION_NONE,
    val isMirrorApplied: Boolean = false,
    val isRotationApplied: Boolean = false,
    private val pixelFormat: Int) {
    /**
     * The JSON output includes defaulted fields and the private pixelFormat, because the shared
     * Json encodes defaults.
     */
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
