/*
 * Holds one event entry with its username, serial number and region alongside the shared event
 * fields. Every parameter has a default, so decoding tolerates absent keys. isReady falls back to
 * true, and collectList narrows to strings. Instances compare by identity.
 */
package events

import kotlinx.serialization.Serializable

@Serializable
class BirdDataOriginMoment(
  val username: String? = null,
  val serialNumber: String? = null,
  val region: String? = null,
  override val description: String? = null,
  override val alertTime: Long = 0L,
  override val pic: String? = null,
  override val alarmId: String? = null,
  override val type: Int = 0,
  override val labelMask: Int = 0,
  override val collected: Boolean? = null,

  override val pictureList: String? = null,
  override val videoMode: String? = null,
  override val status: Int? = null,
  override val isReady: Boolean = true,
  override val collectList: List<String>? = null,
) : AbsListEventByDateResponseEvent()
