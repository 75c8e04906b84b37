package app.device

import device.codec.DevicePropertyParserContext

/**
 * CameraCapability.STATUS_LED (32768): bit 16 of the camera word CN2, flag 48, the one the A4x
 * merger sets from the device's recording lamp.
 */
fun String.isAIOMA(parserContext: DevicePropertyParserContext): Boolean = parserContext.ability?.flag48 == true
