/*
 * Moves sleep-timer data between a DormancyTiming payload and a device. Reading walks the device
 * abilities, keeps only SleepTimerSync ones that pass the priority and freshness checks, lets each
 * read the payload and then raises its priority and latest-time marks; writing hands the payload
 * to each SleepTimerSync in the given set.
 */
package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext

class PropertyApplier : PropertyHandler<DormancyTiming, DevicePropertyParserContext> {
    override fun readInto(
        payload: DormancyTiming,
        device: DeviceModel2,
        context: DevicePropertyParserContext
    ) {
        val serial = device.serialNumber
        for (ability in device.abilities) {
            if (ability !is SleepTimerSync) continue
            if (!ability.isAtLeastMinimum(context.priority)) continue
            // Skipped only when both hold: lastFetchedAt 100 against timestamp 90 and
            // latestTimestamp 200 against requestTimeMs 150 skips, while latestTimestamp 150 does
            // not, as the second test is strict.
            if (ability.lastFetchedAt >= context.timestamp && ability.latestTimestamp > context.requestTimeMs) continue
            ability.readFromDormancy(serial, payload, context)
            // Raised only after the read, so later payloads are compared against the marks this
            // one set.
            ability.raiseMinimum(context.priority)
            ability.raiseLatest(context.requestTimeMs)
        }
    }

    override fun writeTo(
        device: DeviceModel2,
        properties: Set<StoredValue<*>>,
        payload: DormancyTiming,
        context: DevicePropertyParserContext
    ) {
        val serial = device.serialNumber
        // properties is untyped. Entries that are not SleepTimerSync are ignored without
        // error.
        properties.filterIsInstance<SleepTimerSync>().forEach { property ->
            property.writeToDormancy(serial, payload, context)
        }
    }
}
