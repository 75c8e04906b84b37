/*
 * Creates engines by wrapping whatever createRtcEngine returns in a LoggingRtcEngine.
 */
package agora.rtc

object AgoraEngineFactory {
    fun createEngine(config: AgoraRtcEngineConfig): RtcEngine2 {
        return LoggingRtcEngine(createRtcEngine(config))
    }
}
