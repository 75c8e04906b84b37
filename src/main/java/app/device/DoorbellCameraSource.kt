package app.device

import app.device.props.RawDataType
import app.device7.CameraType
import app.device7.CloudPlatform
import devices2.DeviceVoiceCharacter

object DoorbellCameraSource : RawDataType<DeviceVoiceCharacter>(
    propertyClass = DeviceVoiceCharacter::class,
    lowCode = 20,
    dataSource = VoiceCharacterDataSource(ShadowCacheHolder.voiceCharacterOwnerId()),
    merger = VoiceCharacterMerger(),
    predicate = { device, properties, _ ->
        with(device) {
            // Matches only unflagged doorbell cameras outside A4x, and only when a
            // DoorbellCameraProperty is requested.
            !isFlagged && cloudPlatform != CloudPlatform.A4x && getDeviceKind() == CameraType.DoorbellCamera && properties.any { it is DoorbellCameraProperty }
        }
    },
    typeCaster = { it as? DeviceVoiceCharacter },
    initializer = { DeviceVoiceCharacter() }
)
