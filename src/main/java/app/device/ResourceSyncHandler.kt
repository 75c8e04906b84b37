/*
 * Copies an A4xDeviceConfig into a device's FeatureSetting abilities and fills one from a given
 * property set. Reading walks the device's own abilities, while writing uses the device only for
 * its serial number.
 */
package app.device

import a4x.http.api.A4xDeviceConfig
import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext

/**
 * 将数据解析后分发到相应的 [FeatureSetting] 处理程序中处理。
 * 适用于需要将数据映射到 [FeatureSetting] 对应属性的场景。
 */
class ResourceSyncHandler : PropertyHandler<A4xDeviceConfig, DevicePropertyParserContext> {

    override fun readInto(
        src: A4xDeviceConfig,
        dst: DeviceModel2,
        ctx: DevicePropertyParserContext
    ) {
        val serial = dst.serialNumber

        // An ability passes the time filter if it was fetched before ctx.timestamp or its latest
        // time is at most ctx.requestTimeMs. With lastFetchedAt 100, timestamp 90, latestTimestamp
        // 50 and requestTimeMs 60, it fails the first test but passes the second.
        dst.abilities.asSequence()
            .filter { it is FeatureSetting && it.isAtLeastMinimum(ctx.priority) }
            .filter { it.lastFetchedAt < ctx.timestamp || it.latestTimestamp <= ctx.requestTimeMs }
            .forEach {
                (it as FeatureSetting).applyConfig(serial, src, ctx)
                // These stamps are set only after applyConfig returns, so an exception leaves them
                // unchanged.
                it.raiseMinimum(ctx.priority)
                it.raiseLatest(ctx.requestTimeMs)
            }
    }

    override fun writeTo(
        src: DeviceModel2,
        properties: Set<StoredValue<*>>,
        dst: A4xDeviceConfig,
        ctx: DevicePropertyParserContext
    ) {
        val serial = src.serialNumber

        // Only FeatureSetting entries fill the outgoing config; other properties are skipped.
        properties
            .filterIsInstance<FeatureSetting>()
            .forEach { it.fillConfig(serial, dst, ctx) }
    }
}
