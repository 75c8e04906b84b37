package unnamed

internal suspend fun captureSuspendLambda(
    engine: ChannelHandle,
    repository: StreamRepository,
    channelId: Int,
    streamType: Int,
    mode: CaptureMode
) {
    // Captures for the single given mode only, on this channel and stream type.
    val requests = repository
        .capture(ListFactory.listOf(mode), channelId, streamType, 1, null)
    // Waits for every started capture before signalling completion.
    awaitAllResults(requests)
    engine.complete(null)
}
