package app.device

import device.codec.DevicePropertyParserContext
import iot.shadow.ShadowDocument

/**
 * A device property kept in step with the device's shadow document.
 */
interface ElementDecoder {
    /** Takes the property's value from the shadow document [src]. */
    fun pushTo(serialNumber: String, src: ShadowDocument, ctx: DevicePropertyParserContext)

    /** Writes the property's value into the shadow document [dst]. */
    fun pullFrom(serialNumber: String, dst: ShadowDocument, ctx: DevicePropertyParserContext)
}
