package iot.shadow

import kotlinx.serialization.Serializable

/** The countdown section of a smart plug's shadow: whether it runs and its time. */
@Serializable
class SmartPlugCountdown(
    val on: Boolean? = null,
    val time: Long? = null,
) {
    fun copy() = SmartPlugCountdown(on, time)
}
