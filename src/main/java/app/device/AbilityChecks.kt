package app.device

import device.codec.DevicePropertyParserContext

/** No file names the AIOMA devices, so none is one (README, D section). */
fun String.isAIOMA(parserContext: DevicePropertyParserContext): Boolean = false
