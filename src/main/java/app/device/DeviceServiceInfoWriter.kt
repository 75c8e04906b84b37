package app.device

import device.codec.DevicePropertyParserContext
import app.device7.DeviceModel2
import app.device7.StoredValue
import app.device.props.PropertyHandler
import devices2.DeviceServiceInfoMap

internal class DeviceServiceInfoWriter : PropertyHandler<DeviceServiceInfoMap, DevicePropertyParserContext> {
    override fun readInto(
        src: DeviceServiceInfoMap,
        dst: DeviceModel2,
        ctx: DevicePropertyParserContext
    ) {
        dst.apply {
            val sn = serialNumber
            for (property in abilities) {
                // Only ServiceInfoMapCodec abilities are written. The gate requires
                // isAtLeastMinimum for this priority and either a fetch older than ctx.timestamp
                // or a latest mark no newer than this request.
                when (property) {
                    is ServiceInfoMapCodec ->
                        if (property.isAtLeastMinimum(ctx.priority) &&
                            (property.lastFetchedAt < ctx.timestamp || property.latestTimestamp <= ctx.requestTimeMs)
                        ) {
                            // The marks are raised only after a successful write, so a following
                            // response with an older request time is held back by the gate above.
                            property.write(sn, src, ctx)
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
     * The source map is never filled back from the device model.
     */
    override fun writeTo(
        src: DeviceModel2,
        properties: Set<StoredValue<*>>,
        dst: DeviceServiceInfoMap,
        ctx: DevicePropertyParserContext
    ) = ignoreRead(src, dst)
}
