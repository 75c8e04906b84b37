/*
 * Copies a fetched OtaStatusInfo into a device model. It pushes the status to each CounterListener
 * ability that passes a priority and freshness check, then raises that ability's minimum and
 * latest marks. writeTo goes to ignoreRead.
 */
package app.device

import a4x.http.api.OtaStatusInfo
import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext

class OtaStatusSyncHandler : PropertyHandler<OtaStatusInfo, DevicePropertyParserContext> {

    override fun readInto(src: OtaStatusInfo, dst: DeviceModel2, ctx: DevicePropertyParserContext) {
        val serialNumber = dst.serialNumber
        for (property in dst.abilities) {
            // Passes when isAtLeastMinimum holds and either lastFetchedAt < timestamp or
            // latestTimestamp <= requestTimeMs. For example, lastFetchedAt 100, timestamp 90,
            // latestTimestamp 50 and requestTimeMs 60 pass through the second test.
            if (property is CounterListener &&
                property.isAtLeastMinimum(ctx.priority) &&
                (property.lastFetchedAt < ctx.timestamp || property.latestTimestamp <= ctx.requestTimeMs)
            ) {
                property.pushTo(serialNumber, src, ctx)
                // The marks are raised only after pushTo, so the check above used the old values.
                property.raiseMinimum(ctx.priority)
                property.raiseLatest(ctx.requestTimeMs)
            }
        }
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    override fun writeTo(
        src: DeviceModel2,
        properties: Set<StoredValue<*>>,
        dst: OtaStatusInfo,
        ctx: DevicePropertyParserContext
    ) {
        ignoreRead(src, dst)
    }

}
