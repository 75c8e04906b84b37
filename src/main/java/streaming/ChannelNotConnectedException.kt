/*
 * Signals a channel operation attempted before any connection exists, as an IllegalStateException.
 */
package streaming

class ChannelNotConnectedException(msg: String = "The channel has not been connected yet"): IllegalStateException(msg)
