/*
 * Moves an A4x device profile between a device's property probes and the profile record. readInto
 * hands the decoded profile to each probe among the device abilities that passes a priority and
 * timing gate, then raises that probe's minimum and latest marks from the context. writeTo lets
 * each probe among the given properties write into the record. Both log the record lazily as JSON.
 */
package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import device.codec.DevicePropertyParserContext
import app.device7.StoredValue
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

class PropertyApplier2 :
    PropertyHandler<A4xDeviceProfile, DevicePropertyParserContext> {

    companion object {
        /**
         * Builds debug text from the serial number, the class simple name and the profile encoded
         * as JSON.
         */
        private fun logEncodeMessage(serialNumber: String, op: PropertyApplier2, info: A4xDeviceProfile): String {
            val name = op::class.simpleName
            val data = Json.encodeToString(info)
            return "$serialNumber: $name.encode: $data"
        }

        private fun logDecodeMessage(serialNumber: String, op: PropertyApplier2, info: A4xDeviceProfile): String {
            val name = op::class.simpleName
            val data = Json.encodeToString(info)
            return "$serialNumber: $name.decode: $data"
        }
    }

    override fun readInto(record: A4xDeviceProfile, dev: DeviceModel2, ctx: DevicePropertyParserContext) {
        val serialNumber = dev.serialNumber
        Logger.debugLazy { logDecodeMessage(serialNumber, this, record) }
        for (it in dev.abilities) {
            // A probe is applied only when it meets the minimum for this priority. Its last
            // fetch must also predate the context timestamp, or its latest timestamp must not
            // exceed the request time.
            if (it is DevicePropertyProbe
                && it.isAtLeastMinimum(ctx.priority)
                && (it.lastFetchedAt < ctx.timestamp || it.latestTimestamp <= ctx.requestTimeMs)
            ) {
                // The probe is applied before its marks are raised, so its gate check above used
                // the values from before this context.
                it.onA4xProfile(serialNumber, record, ctx)
                it.raiseMinimum(ctx.priority)
                it.raiseLatest(ctx.requestTimeMs)
            }
        }
    }

    override fun writeTo(
        dev: DeviceModel2,
        properties: Set<StoredValue<*>>,
        record: A4xDeviceProfile,
        ctx: DevicePropertyParserContext,
    ) {
        val serialNumber = dev.serialNumber
        // Only probes among the passed properties write, not every ability the device holds.
        properties.filterIsInstance<DevicePropertyProbe>().forEach {
            it.writeA4xProfile(serialNumber, record, ctx)
        }
        // Logged after the writes, so the message shows the record as the probes filled it.
        Logger.debugLazy { logEncodeMessage(serialNumber, this, record) }
    }
}
