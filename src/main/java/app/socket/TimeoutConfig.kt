package app.socket

/**
 * Provides configuration for WebSocket time-outs.
 */
class TimeoutConfig(var connectTimeout: Long = 0, var readTimeout: Long = 0)
