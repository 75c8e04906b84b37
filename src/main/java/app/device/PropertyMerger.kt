package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext

/**
 * Fills the A4x codec info from the [ValueHolder] properties being written. The codec info is
 * only ever written (its raw-data type matches writes only), so nothing is read back from it.
 */
class PropertyMerger : PropertyHandler<DeviceCodecInfo, DevicePropertyParserContext> {
    override fun readInto(src: DeviceCodecInfo, device: DeviceModel2, ctx: DevicePropertyParserContext) {
    }

    override fun writeTo(
        device: DeviceModel2,
        properties: Set<StoredValue<*>>,
        dst: DeviceCodecInfo,
        ctx: DevicePropertyParserContext
    ) {
        val sn = device.serialNumber
        properties.filterIsInstance<ValueHolder>().forEach { it.pullFrom(sn, dst, ctx) }
    }
}
