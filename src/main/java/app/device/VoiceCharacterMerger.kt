/*
 * Moves the voice character between the fetched doorbell data and the device's
 * VoiceCharacterProperty abilities; reads pass the same priority and timestamp gate as
 * RemoteSettingsLimitMerger.
 */
package app.device

import app.device.props.PropertyHandler
import app.device7.DeviceModel2
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import devices2.DeviceVoiceCharacter

/**
 * Keeps the [VoiceCharacterProperty] abilities in step with the doorbell's voice character.
 */
class VoiceCharacterMerger : PropertyHandler<DeviceVoiceCharacter, DevicePropertyParserContext> {
    override fun readInto(src: DeviceVoiceCharacter, device: DeviceModel2, ctx: DevicePropertyParserContext) {
        val sn = device.serialNumber
        for (property in device.abilities) {
            // The star projection is needed because the type argument is erased at runtime; the
            // cast below relies on these abilities taking DeviceVoiceCharacter.
            if (property is VoiceCharacterProperty<*> && property.isAtLeastMinimum(ctx.priority) &&
                (property.lastFetchedAt < ctx.timestamp || property.latestTimestamp <= ctx.requestTimeMs)
            ) {
                @Suppress("UNCHECKED_CAST")
                (property as VoiceCharacterProperty<DeviceVoiceCharacter>).readDevice(sn, src, ctx)
                property.raiseMinimum(ctx.priority)
                property.raiseLatest(ctx.requestTimeMs)
            }
        }
    }

    override fun writeTo(
        device: DeviceModel2,
        properties: Set<StoredValue<*>>,
        dst: DeviceVoiceCharacter,
        ctx: DevicePropertyParserContext
    ) {
        val sn = device.serialNumber
        // filterIsInstance checks only the raw interface, since the type argument is erased, so
        // every VoiceCharacterProperty in the set writes into dst.
        @Suppress("UNCHECKED_CAST")
        properties.filterIsInstance<VoiceCharacterProperty<DeviceVoiceCharacter>>().forEach { it.writeDevice(sn, dst, ctx) }
    }
}
