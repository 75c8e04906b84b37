/*
 * Moves data between an IoT shadow document and a device model. readInto pushes the document to
 * each ElementDecoder ability that passes the priority and freshness check, then raises its marks.
 * writeTo lets the given ElementDecoder properties pull from the document, but only for models
 * that DeviceUtils.isSupported rejects.
 */
package app.device

import app.device.props.DeviceUtils
import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.ShadowDocument

class PropertySyncHandler : PropertyHandler<ShadowDocument, DevicePropertyParserContext> {

    override fun readInto(src: ShadowDocument, dst: DeviceModel2, ctx: DevicePropertyParserContext) {
        val serialNumber = dst.serialNumber
        for (property in dst.abilities) {
            // Uses the same gate as the other handlers: the minimum priority, plus either an older
            // fetch time or a latest time no later than the request.
            if (property is ElementDecoder &&
                property.isAtLeastMinimum(ctx.priority) &&
                (property.lastFetchedAt < ctx.timestamp || property.latestTimestamp <= ctx.requestTimeMs)
            ) {
                property.pushTo(serialNumber, src, ctx)
                property.raiseMinimum(ctx.priority)
                property.raiseLatest(ctx.requestTimeMs)
            }
        }
    }

    override fun writeTo(
        src: DeviceModel2,
        properties: Set<StoredValue<*>>,
        dst: ShadowDocument,
        ctx: DevicePropertyParserContext
    ) {
        if (!DeviceUtils.isSupported(src)) {
            val serialNumber = src.serialNumber
            // Properties that aren't ElementDecoder are skipped, and an empty set does nothing.
            properties.filterIsInstance<ElementDecoder>().forEach {
                it.pullFrom(serialNumber, dst, ctx)
            }
        }
    }

}
