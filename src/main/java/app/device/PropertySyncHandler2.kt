/*
 * Bridges the untyped PropertyHandler calls to a DeviceTimeZone and a parser context. On read, the
 * zone is pushed into the device's SyncableProperty abilities; on write, the given properties fill
 * the zone.
 */
package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext

class PropertySyncHandler2 : PropertyHandler<Any?, Any?> {
    override fun readInto(src: Any?, device: DeviceModel2, ctx: Any?) {
        applyToDevice(src as DeviceTimeZone, device, ctx as DevicePropertyParserContext)
    }

    override fun writeTo(device: DeviceModel2, stored: Set<StoredValue<*>>, src: Any?, ctx: Any?) {
        applyToProperties(device, stored, src as DeviceTimeZone, ctx as DevicePropertyParserContext)
    }

    fun applyToDevice(src: DeviceTimeZone, dst: DeviceModel2, ctx: DevicePropertyParserContext) {
        val sn = dst.serialNumber
        for (ability in dst.abilities) {
            // An ability accepts the zone only when the context priority meets its minimum and
            // either it was fetched before the context timestamp or its latest mark is not after
            // the request time. Both marks are then raised to this context's values.
            if (ability is SyncableProperty
                && ability.isAtLeastMinimum(ctx.priority)
                && (ability.lastFetchedAt < ctx.timestamp || ability.latestTimestamp <= ctx.requestTimeMs)
            ) {
                ability.onDeviceTimeZone(sn, src, ctx)
                ability.raiseMinimum(ctx.priority)
                ability.raiseLatest(ctx.requestTimeMs)
            }
        }
    }

    fun applyToProperties(src: DeviceModel2, properties: Set<*>, dst: DeviceTimeZone, ctx: DevicePropertyParserContext) {
        val sn = src.serialNumber
        properties.filterIsInstance<SyncableProperty>().forEach { it.writeTimeZone(sn, dst, ctx) }
    }
}
