/*
 * Serializable sealed base for event-by-date list entries: each subclass supplies every property,
 * so callers can read any entry through this type.
 */
package events

import kotlinx.serialization.Serializable

@Serializable
sealed class AbsListEventByDateResponseEvent {

  abstract val alertTime: Long

  abstract val pic: String?

  abstract val description: String?

  abstract val alarmId: String?

  abstract val collected: Boolean?

  abstract val labelMask: Int

  abstract val type: Int

  abstract val status: Int?

  abstract val isReady: Boolean

  /**
   * Star-projected so a subclass can narrow the element type.
   */
  abstract val collectList: List<*>?

  abstract val videoMode: String?

  abstract val pictureList: String?
}
