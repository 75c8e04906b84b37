/*
 * Updates the session's player state according to the variant. Variants 0 and 1 switch to
 * Streaming once the first frame has been rendered or the channel reports frames. Variant 2
 * switches to Error, and any other value switches to Connecting. Variant 0 also posts an engine
 * command when the config's options are enabled.
 */
package unnamed

class EngineUpdate(private val variant : Int, private val connection : ConnectionSession) {
    suspend fun run() {
        when (variant) {
            0 -> {
                val p = connection.getChannelParam()
                // A missing channel parameter counts as zero frames, so only firstFrameRendered
                // can then trigger Streaming.
                val f = p?.frameCount ?: 0
                if (connection.firstFrameRendered || f > 0) {
                    logInfo(connection.logger, "Remote audio started, and video frame count is $f, update state to Streaming.")
                    connection.updateState(PlayerState3.Streaming)
                }
                val c = connection.config
                if (c != null) {
                    val n = c.options
                    if (n != null && n.enabled) {
                        val engine = connection.engine
                        engine.post(EngineCommand(engine.id as String))
                    }
                }
            }
            1 -> {
                val p = connection.getChannelParam()
                val f = p?.frameCount ?: 0
                if (connection.firstFrameRendered || f > 0) {
                    logInfo(connection.logger, "Remote audio started, and video frame count is $f, update state to Streaming.")
                    connection.updateState(PlayerState3.Streaming)
                }
            }
            2 -> connection.updateState(PlayerState3.Error)
            else -> connection.updateState(PlayerState3.Connecting)
        }
    }
}
