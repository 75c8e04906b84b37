/*
 * Pushes DeviceVoiceMessageResources into the device's VoiceResourcesCodec abilities that pass the
 * priority and time filters, stamping each with ctx.priority and ctx.requestTimeMs after its
 * write. The reverse direction only hands off to ignoreRead.
 */
package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import devices2.DeviceVoiceMessageResources
import device.codec.DevicePropertyParserContext

/**
 * 将数据解析后分发到相应的 [VoiceResourcesCodec] 处理程序中处理。
 * 适用于需要将数据映射到 [VoiceResourcesCodec] 对应属性的场景。
 */
class VoiceMessageSyncHandler : PropertyHandler<DeviceVoiceMessageResources, DevicePropertyParserContext> {
    override fun readInto(src: DeviceVoiceMessageResources, dst: DeviceModel2, ctx: DevicePropertyParserContext) {
        val serial = dst.serialNumber

        dst.abilities.asSequence()
            .filter { it is VoiceResourcesCodec && it.isAtLeastMinimum(ctx.priority) }
            .filter { it.lastFetchedAt < ctx.timestamp || it.latestTimestamp <= ctx.requestTimeMs }
            .forEach {
                (it as VoiceResourcesCodec).write(serial, src, ctx)
                // The stamps come after write, so a write that throws leaves this ability's stamps
                // unchanged.
                it.raiseMinimum(ctx.priority)
                it.raiseLatest(ctx.requestTimeMs)
            }
    }

    override fun writeTo(
        src: DeviceModel2,
        properties: Set<StoredValue<*>>,
        dst: DeviceVoiceMessageResources,
        ctx: DevicePropertyParserContext
    ) {
        // The property set and ctx are not used.
        ignoreRead(src, dst)
    }
}
