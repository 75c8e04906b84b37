package app.device.props

import app.device7.DeviceModel2
import app.device7.StoredValue

/**
 * Parses one raw data type [S] into a device's properties and writes the properties back, with
 * the parser context [C] that [RawDataType] builds for its version.
 */
interface PropertyHandler<S, C> {
    /** Writes what [src] holds into the matching properties of [device]. */
    fun readInto(src: S, device: DeviceModel2, ctx: C)

    /** Writes the given [properties] of [device] into [dst]. */
    fun writeTo(device: DeviceModel2, properties: Set<StoredValue<*>>, dst: S, ctx: C)
}
