/*
 * Error value with a code plus an optional message and details.
 */
package app.bridge

class ChannelError(val code: String, val message: String? = null, val details: String? = null)
