/*
 * Declares a serializable abstract response type that adds no members to AbsDeviceRTMPStreamData.
 */
package devices2

import kotlinx.serialization.Serializable

@Serializable
abstract class PolymorphicResponse : AbsDeviceRTMPStreamData()
