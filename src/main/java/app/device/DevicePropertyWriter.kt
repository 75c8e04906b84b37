/*
 * Copies an OtaDetail into a device model's WritableProperty abilities, one property at a time.
 * Each write is gated by priority and timestamps, and the model-to-OtaDetail direction is ignored.
 */
package app.device

import a4x.http.api.OtaDetail
import device.codec.DevicePropertyParserContext
import app.device7.DeviceModel2
import app.device7.StoredValue
import app.device.props.PropertyHandler

internal class DevicePropertyWriter : PropertyHandler<OtaDetail, DevicePropertyParserContext> {

    override fun readInto(src: OtaDetail, dst: DeviceModel2, ctx: DevicePropertyParserContext) {
        dst.apply {
            val sn = serialNumber
            for (property in abilities) {
                // A property is written only when it accepts ctx.priority and either its last
                // fetch predates ctx.timestamp or its latest mark is no newer than
                // ctx.requestTimeMs. For example, lastFetchedAt 100 with timestamp 200 passes
                // whatever the latest mark is.
                when (property) {
                    is WritableProperty ->
                        if (property.isAtLeastMinimum(ctx.priority) &&
                            (property.lastFetchedAt < ctx.timestamp || property.latestTimestamp <= ctx.requestTimeMs)
                        ) {
                            property.write(sn, src, ctx)
                            // Raising the minimum and the latest mark after the write means the
                            // next pass through this gate compares against this priority and this
                            // request time.
                            property.raiseMinimum(ctx.priority)
                            property.raiseLatest(ctx.requestTimeMs)
                        }

                    else -> {
                        /* do nothing */
                    }
                }
            }
        }
    }

    /**
     * Delegates to ignoreRead, so this handler never fills an OtaDetail from the model.
     */
    override fun writeTo(
        src: DeviceModel2,
        properties: Set<StoredValue<*>>,
        dst: OtaDetail,
        ctx: DevicePropertyParserContext
    ) = ignoreRead(src, dst)
}
