package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * the definition of buzzer ring
 *
 * @param enabled setting state whether on(true)/off(false)
 * @param duration setting ring duration
 */
@Serializable
@SerialName("com.melsatra.sdk.iot.packets.cmd.IoTBuzzerRingConfig")
class BuzzerRingConfig(
    @SerialName("on")
    val enabled: Boolean,
    val duration: UInt? = null,
)
