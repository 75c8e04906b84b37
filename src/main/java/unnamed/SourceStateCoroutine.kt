/*
 * kind chooses the branch: 0 replay, 1 replay seek, 2 live quality change, 3 PTZ move, anything
 * else a light command. A branch acts only when source has the matching type; otherwise run does
 * nothing. The first three also need a non-null owner channel, while PTZ and light go through the
 * owner's command sender with 30_000L passed as the second argument.
 */
package unnamed

/**
 * Applies a [PlayerCommand] to a [RelayMediaSource]; [kind] selects which command type is handled.
 */
class SourceStateCoroutine(val kind: Int, val owner: RelayMediaSource, val source: PlayerCommand) {

    suspend fun run() {
        val channel = owner.channel
        when (kind) {
            0 -> {
                if (source is ReplayCommand && channel != null) {
                    // The playback flag is the inverse of paused, and talkPending is cleared
                    // before the replay is selected.
                    owner.setPlaybackFlag(!source.paused)
                    owner.talkPending = false
                    owner.selectReplay(source, channel)
                }
            }
            1 -> {
                if (source is ReplaySeekCommand && channel != null) {
                    owner.selectReplaySeek(source, channel)
                }
            }
            2 -> {
                if (source is StreamCommand && channel != null) {
                    val currentState = owner.state
                    // The quality request goes out only while the owner is Streaming and is
                    // dropped in any other state; the same quality parameter fills both request
                    // slots.
                    if (currentState == PlayerState3.Streaming) {
                        val quality = source.quality
                        channel.send(SurfaceUtils.buildRequest(
                            SourceType.Live,
                            StreamQuality.toParam(quality),
                            StreamQuality.toParam(quality)
                        ))
                    }
                }
            }
            3 -> {
                if (source is PtzMove) {
                    owner.sourceConfig.commandSender.sendPtzCommand(
                        PtzPayload(source.direction, source.speed), 30_000L
                    )
                }
            }
            else -> {
                if (source is LightCommand) {
                    owner.sourceConfig.commandSender.sendLightCommand(
                        LightPayload(source.value), 30_000L
                    )
                }
            }
        }
    }
}
