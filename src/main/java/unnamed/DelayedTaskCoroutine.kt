/*
 * Both send a message payload through the shared router with a timeout; only the Await variant
 * passes true and returns the result.
 */
package unnamed

suspend fun sendDelayedMessage(event: IotEvent, message: IotMessage, timeoutMs: Long) {
    IotMessageRouter.instance.sendAndAwait(event, message.toPayload(), timeoutMs, false)
}

suspend fun sendDelayedMessageAwait(event: IotEvent, message: IotMessage, timeoutMs: Long): Any? {
    return IotMessageRouter.instance.sendAndAwait(event, message.toPayload(), timeoutMs, true)
}
