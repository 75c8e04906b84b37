package app.bridge

/**
 * The one object that the channel, delegate and store extensions hang on.
 */
object Bridge
