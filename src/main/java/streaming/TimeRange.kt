/*
 * Holds a mutable start and end pair, both defaulting to zero.
 */
package streaming

class TimeRange(var start: Long = 0L, var end: Long = 0L)
