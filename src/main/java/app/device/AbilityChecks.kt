package app.device

import device.codec.DevicePropertyParserContext

/** No AIOMA model is known, so none is one. */
fun String.isAIOMA(parserContext: DevicePropertyParserContext): Boolean = false
