/*
 * Copies a VideoResolution into a device's VideoResolutionValue abilities and back. The parser
 * context's priority and timestamps decide which abilities may be overwritten.
 */
package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import app.device7.VideoResolution
import device.codec.DevicePropertyParserContext

class PropertyMerger2 : PropertyHandler<VideoResolution, DevicePropertyParserContext> {
    override fun readInto(src: VideoResolution, dst: DeviceModel2, ctx: DevicePropertyParserContext) {
        val deviceKey = dst.serialNumber
        for (value in dst.abilities) {
            if (value is VideoResolutionValue) {
                // An ability is skipped when isAtLeastMinimum rejects ctx.priority.
                if (!value.isAtLeastMinimum(ctx.priority)) {
                    continue
                }
                // Either condition is enough: data fetched before ctx.timestamp, or a latest mark
                // not after ctx.requestTimeMs. The marks are raised only after the write.
                if (value.lastFetchedAt < ctx.timestamp || value.latestTimestamp <= ctx.requestTimeMs) {
                    value.writeFrom(deviceKey, src, ctx)
                    value.raiseMinimum(ctx.priority)
                    value.raiseLatest(ctx.requestTimeMs)
                }
            }
        }
    }

    override fun writeTo(src: DeviceModel2, properties: Set<StoredValue<*>>, dst: VideoResolution, ctx: DevicePropertyParserContext) {
        val deviceKey = src.serialNumber
        // Only the VideoResolutionValue entries of the set are used, in the set's iteration order.
        for (value in properties.filterIsInstance<VideoResolutionValue>()) {
            value.readInto(deviceKey, dst, ctx)
        }
    }
}
