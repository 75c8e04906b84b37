/*
 * Sealed serializable base for device moments, encoded under a fixed serial name.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.AbsDeviceMoment")
sealed class AbsDeviceMoment
