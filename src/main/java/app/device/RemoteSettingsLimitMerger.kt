/*
 * Feeds the limits into the device's RemoteSettingsLimitProperty abilities, each gated by the
 * parser context's priority and timestamps; writeTo only hands off to ignoreRead.
 */
package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext

/**
 * Feeds the remote settings limits into the [RemoteSettingsLimitProperty] abilities; the limits
 * are read-only, so nothing is written back.
 */
class RemoteSettingsLimitMerger : PropertyHandler<DeviceRemoteSettingsLimit, DevicePropertyParserContext> {
    override fun readInto(src: DeviceRemoteSettingsLimit, device: DeviceModel2, ctx: DevicePropertyParserContext) {
        val sn = device.serialNumber
        for (property in device.abilities) {
            // Passes when the priority clears the property's minimum and either its last fetch
            // predates ctx.timestamp or its latest mark is at most ctx.requestTimeMs; e.g.
            // latestTimestamp 100 with requestTimeMs 100 passes.
            if (property is RemoteSettingsLimitProperty && property.isAtLeastMinimum(ctx.priority) &&
                (property.lastFetchedAt < ctx.timestamp || property.latestTimestamp <= ctx.requestTimeMs)
            ) {
                property.pushTo(sn, src, ctx)
                // The marks are raised only after pushTo and only for properties that passed, so
                // the check above compares against the marks of earlier reads.
                property.raiseMinimum(ctx.priority)
                property.raiseLatest(ctx.requestTimeMs)
            }
        }
    }

    override fun writeTo(
        device: DeviceModel2,
        properties: Set<StoredValue<*>>,
        dst: DeviceRemoteSettingsLimit,
        ctx: DevicePropertyParserContext
    ) = ignoreRead(device, dst)
}
