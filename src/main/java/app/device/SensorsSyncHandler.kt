/*
 * Moves DeviceSensorsData between a device and its ReadingUpdater abilities. readInto feeds the
 * readings to each ability that passes the priority and time filters, then stamps it. writeTo lets
 * each ReadingUpdater in the given set fill an outgoing record.
 */
package app.device

import app.device.props.PropertyHandler
import device.ReadingUpdater
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext

/**
 * 将传感器数据分发到相应的 [ReadingUpdater] 处理程序中处理。
 */
class SensorsSyncHandler : PropertyHandler<DeviceSensorsData, DevicePropertyParserContext> {

    override fun readInto(src: DeviceSensorsData, dst: DeviceModel2, ctx: DevicePropertyParserContext) {
        val serial = dst.serialNumber

        // Abilities below ctx.priority are dropped. Of the rest, one whose latestTimestamp exceeds
        // ctx.requestTimeMs still passes if its lastFetchedAt is below ctx.timestamp.
        dst.abilities.asSequence()
            .filter { it is ReadingUpdater && it.isAtLeastMinimum(ctx.priority) }
            .filter { it.lastFetchedAt < ctx.timestamp || it.latestTimestamp <= ctx.requestTimeMs }
            .forEach {
                (it as ReadingUpdater).applyReading(serial, src, ctx)
                it.raiseMinimum(ctx.priority)
                it.raiseLatest(ctx.requestTimeMs)
        }

    }

    override fun writeTo(
        src: DeviceModel2,
        properties: Set<StoredValue<*>>,
        dst: DeviceSensorsData,
        ctx: DevicePropertyParserContext
    ) {
        val serial = src.serialNumber

        // Each ReadingUpdater fills the outgoing data from its own state; other properties are
        // skipped.
        val filterIsInstance = properties.filterIsInstance<ReadingUpdater>()
        // Updaters run in the set's iteration order, so if two write the same field, the later
        // one's value remains.
        filterIsInstance.forEach { it.updateData(serial, dst, ctx) }
        filterIsInstance.map { it::class.simpleName }
    }
}
