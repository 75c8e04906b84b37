/*
 * Moves data between a DeviceProfile and a DeviceModel2 through SurfaceOutput abilities. Reading
 * walks the model's abilities and lets each eligible one take data from the profile, then records
 * the context's priority and request time on it. Writing lets each SurfaceOutput in the given
 * attribute set fill the profile.
 */
package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext

class PropertyApplier3 : PropertyHandler<DeviceProfile, DevicePropertyParserContext> {
    override fun readInto(src: DeviceProfile, dst: DeviceModel2, ctx: DevicePropertyParserContext) {
        applyChanges(src, dst, ctx)
    }

    override fun writeTo(
        src: DeviceModel2,
        attributes: Set<StoredValue<*>>,
        dst: DeviceProfile,
        ctx: DevicePropertyParserContext
    ) {
        collectChanges(src, attributes, dst, ctx)
    }

    fun applyChanges(
        src: DeviceProfile,
        dst: DeviceModel2,
        ctx: DevicePropertyParserContext
    ) {
        val serialNumber = dst.serialNumber
        dst.abilities.forEach { attr ->
            when (attr) {
                is SurfaceOutput -> {
                    // Applies only if the priority passes the ability's minimum check and either
                    // its last fetch is older than the context or its latest time is not after the
                    // request time.
                    if (attr.isAtLeastMinimum(ctx.priority) &&
                        (attr.lastFetchedAt < ctx.timestamp || attr.latestTimestamp <= ctx.requestTimeMs)
                    ) {
                        attr.onProfile(serialNumber, src, ctx)
                        attr.raiseMinimum(ctx.priority)
                        attr.raiseLatest(ctx.requestTimeMs)
                    }
                }
            }
        }
    }

    fun collectChanges(
        src: DeviceModel2,
        attributes: Set<StoredValue<*>>,
        dst: DeviceProfile,
        ctx: DevicePropertyParserContext
    ) {
        val serialNumber = src.serialNumber
        // Attributes other than SurfaceOutput are dropped, so an empty or unrelated set writes
        // nothing.
        val collected = attributes.mapNotNull { it as? SurfaceOutput }
        for (attr in collected) {
            attr.writeProfile(serialNumber, dst, ctx)
        }
        val appliedTypes = collected.map { it::class.simpleName }
    }
}
