/*
 * Registers voice character data for doorbell cameras, pairing VoiceCharacterDataSource with
 * VoiceCharacterMerger under the number 20.
 */
package app.device

import app.device.props.RawDataType
import app.device7.CameraType
import app.device7.CloudPlatform
import devices2.DeviceVoiceCharacter

object DoorbellCameraSource : RawDataType<DeviceVoiceCharacter>(
    DeviceVoiceCharacter::class,
    20,
    VoiceCharacterDataSource(ShadowCacheHolder.cache()),
    VoiceCharacterMerger(),
    { device, properties, _ ->
        with(device) {
            // Matches only unflagged, non-A4x doorbell cameras when some requested property is a
            // VoiceCharacterProperty, and it ignores the third argument.
            !flagged && cloudPlatform != CloudPlatform.A4x && resolveKind() == CameraType.DoorbellCamera && properties.any { it is VoiceCharacterProperty<*> }
        }
    },
    { it as? DeviceVoiceCharacter },
    { DeviceVoiceCharacter() }
)
