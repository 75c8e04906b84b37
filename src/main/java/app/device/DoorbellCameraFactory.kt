/*
 * Registers DeviceVoiceMessageResources as a raw data type by handing RawDataType its class, the
 * number 21, a data source built over the shadow cache, a VoiceMessageSyncHandler and three
 * function references: an eligibility test, a cast and a builder from a serial number.
 */
package app.device

import app.device.props.Event
import app.device.props.RawDataType
import app.device7.CameraType
import app.device7.CloudPlatform
import app.device7.DeviceModel2
import app.device7.StoredValue
import devices2.DeviceVoiceMessageResources

/** 门铃摄像头工厂 */
object DoorbellCameraFactory : RawDataType<DeviceVoiceMessageResources>(
    DeviceVoiceMessageResources::class,
    21,
    VoiceMessageResourcesDataSource(ShadowCacheHolder.cache()),
    VoiceMessageSyncHandler(),
    ::isDoorbellCameraEligible,
    ::asVoiceCamera,
    ::fromSerialNumber
)
    /**
     * Only doorbell cameras not on the A4x platform that carry a VoiceResourcesCodec qualify;
     * the event argument is not consulted.
     */
    private fun isDoorbellCameraEligible(device: DeviceModel2, properties: Set<StoredValue<*>>, event: Event): Boolean =
        device.cloudPlatform != CloudPlatform.A4x &&
                device.resolveKind() == CameraType.DoorbellCamera &&
                properties.any { it is VoiceResourcesCodec }

    /**
     * Safe cast: a value of any other type yields null rather than an exception.
     */
    private fun asVoiceCamera(it: Any): DeviceVoiceMessageResources? =
        it as? DeviceVoiceMessageResources

    /**
     * Returns null for every serial number.
     */
    private fun fromSerialNumber(it: String): DeviceVoiceMessageResources? = null
