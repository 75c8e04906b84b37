/*
 * Plain holder that pairs any non-null payload with a delay value.
 */
package app.device2

class DelayedPayload(
  val payload: Any,
  val delayMs: Long
)
