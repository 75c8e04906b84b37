/*
 * Sends the data carried by a frame event to the provider.
 */
package unnamed

internal suspend fun engineCallLambda(
    provider: FrameProvider,
    value: FrameEvent
) {
    provider.submit(value.data)
}
