/*
 * A serializable concrete form of AbsListEventByDateResponseEvent, whose overridden properties are
 * filled from decoded constructor values.
 */
package events

import kotlinx.serialization.Serializable

@Serializable
class ListEventByDateResponseEvent(
    override val videoMode: String? = null,
    override val description: String? = null,
    override val alertTime: Long = 0,
    override val status: Int? = null,
    override val isReady: Boolean = true,
    override val pic: String? = null,
    override val pictureList: String? = null,
    override val alarmId: String? = null,
    override val type: Int = 0,
    override val labelMask: Int = 0,
    override val collected: Boolean? = null,
    override val collectList: List<String>? = null,
) : AbsListEventByDateResponseEvent()
