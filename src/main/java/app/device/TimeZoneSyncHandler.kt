/*
 * Casts untyped PropertyHandler arguments to InternalDeviceRemoteSettings and a parser context.
 * Reading pushes those settings into each eligible TimeZoneSyncable ability of the device; writing
 * lets the supplied properties fill the settings.
 */
package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext

class TimeZoneSyncHandler : PropertyHandler<Any?, Any?> {
    override fun readInto(src: Any?, device: DeviceModel2, ctx: Any?) {
        applyToDevice(src as InternalDeviceRemoteSettings, device, ctx as DevicePropertyParserContext)
    }

    override fun writeTo(device: DeviceModel2, stored: Set<StoredValue<*>>, src: Any?, ctx: Any?) {
        applyToProperties(device, stored, src as InternalDeviceRemoteSettings, ctx as DevicePropertyParserContext)
    }

    fun applyToDevice(src: InternalDeviceRemoteSettings, dst: DeviceModel2, ctx: DevicePropertyParserContext) {
        val sn = dst.serialNumber
        for (ability in dst.abilities) {
            // Eligibility requires the context priority to reach the ability's minimum, plus an
            // older fetch or a latest mark not after the request time. The accepting ability then
            // raises its minimum priority and latest time to the context's values.
            if (ability is TimeZoneSyncable
                && ability.isAtLeastMinimum(ctx.priority)
                && (ability.lastFetchedAt < ctx.timestamp || ability.latestTimestamp <= ctx.requestTimeMs)
            ) {
                ability.pushTo(sn, src, ctx)
                ability.raiseMinimum(ctx.priority)
                ability.raiseLatest(ctx.requestTimeMs)
            }
        }
    }

    fun applyToProperties(src: DeviceModel2, properties: Set<*>, dst: InternalDeviceRemoteSettings, ctx: DevicePropertyParserContext) {
        val sn = src.serialNumber
        // Set entries that are not TimeZoneSyncable are skipped. Each remaining one fills dst
        // through pullFrom, with no priority or timestamp gate.
        properties.filterIsInstance<TimeZoneSyncable>().forEach { it.pullFrom(sn, dst, ctx) }
    }
}
