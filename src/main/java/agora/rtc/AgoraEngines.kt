/*
 * Binds the factory to io.agora.rtc2: creation builds an RtcEngineWrapper, and teardown calls the
 * static RtcEngine.destroy.
 */
package agora.rtc

import io.agora.rtc2.RtcEngine

fun AgoraEngineFactory.createRtcEngine(config: AgoraRtcEngineConfig): RtcEngine2 {
    return RtcEngineWrapper(config)
}

fun AgoraEngineFactory.destroyEngine() {
    RtcEngine.destroy()
}
