/*
 * Signals a channel operation attempted before authentication finished, as an
 * IllegalStateException.
 */
package streaming

class ChannelNotAuthenticatedException(msg: String = "The channel has not completed authentication.") : IllegalStateException(msg)
