/*
 * Applies a fetched A4xRawDeviceNode to a device model. It pushes the node to each DiffCallback
 * ability that meets its priority minimum and is stale by fetch time or request time, then raises
 * that ability's minimum and latest marks. Writing back goes to ignoreRead.
 */
package app.device

import a4x.http.api.A4xRawDeviceNode
import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext

class RawDeviceInfoSyncHandler : PropertyHandler<A4xRawDeviceNode, DevicePropertyParserContext> {

    override fun readInto(src: A4xRawDeviceNode, dst: DeviceModel2, ctx: DevicePropertyParserContext) {
        val serialNumber = dst.serialNumber
        for (property in dst.abilities) {
            // If latestTimestamp equals requestTimeMs, the property still passes, because that
            // test is inclusive while the fetch-time test is strict.
            if (property is DiffCallback &&
                property.isAtLeastMinimum(ctx.priority) &&
                (property.lastFetchedAt < ctx.timestamp || property.latestTimestamp <= ctx.requestTimeMs)
            ) {
                property.pushTo(serialNumber, src, ctx)
                property.raiseMinimum(ctx.priority)
                property.raiseLatest(ctx.requestTimeMs)
            }
        }
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    override fun writeTo(
        src: DeviceModel2,
        properties: Set<StoredValue<*>>,
        dst: A4xRawDeviceNode,
        ctx: DevicePropertyParserContext
    ) {
        // The properties and ctx arguments play no part here.
        ignoreRead(src, dst)
    }

}
