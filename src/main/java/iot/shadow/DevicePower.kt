package iot.shadow

import kotlinx.serialization.Serializable

/** The power section of a device shadow: battery percent and charging flag. */
@Serializable
class DevicePower(
    val percent: Int? = null,
    val charging: Boolean? = null,
) {
    fun copy() = DevicePower(percent, charging)
}
