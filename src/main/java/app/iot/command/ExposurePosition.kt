/*
 * Exposure point as two floats, nested under exposure in both command payloads.
 */
package app.iot.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.sdk.iot.packets.cmd.IoTExposurePosition")
class ExposurePosition(val x: Float, val y: Float)
