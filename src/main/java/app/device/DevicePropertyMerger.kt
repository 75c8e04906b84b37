package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import devices2.DeviceExpressInstruction

class DevicePropertyMerger : PropertyHandler<DeviceExpressInstruction, DevicePropertyParserContext>  {
    override fun readInto(src: DeviceExpressInstruction, dst: DeviceModel2, ctx: DevicePropertyParserContext) {
        val sn = dst.serialNumber
        val abilities = dst.abilities
        abilities.forEach {
            when(it) {
                is DoorbellProperty -> {
                    // Each doorbell ability is updated only at or above the context priority. It
                    // must also have been fetched before the context or have a latest time no
                    // later than the request.
                    if (it.isAtLeastMinimum(ctx.priority)) {
                        if (it.lastFetchedAt < ctx.timestamp || it.latestTimestamp <= ctx.requestTimeMs) {
                            it.applyFromSource(sn, src, ctx)
                            // Records the applied priority and request time on the property for
                            // later checks.
                            it.raiseMinimum(ctx.priority)
                            it.raiseLatest(ctx.requestTimeMs)
                        }
                    }
                }
            }
        }
    }

    override fun writeTo(src: DeviceModel2, properties: Set<StoredValue<*>>, dst: DeviceExpressInstruction, ctx: DevicePropertyParserContext) {
        val sn = src.serialNumber
        // Only DoorbellProperty entries are written to dst; any other type is ignored.
        properties.filterIsInstance<DoorbellProperty>().forEach {
            it.applyToDevice(sn, dst, ctx)
        }
    }
}
